package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Holder of the {@link ComponentHandler} type: handlers the look and feel
 * applies to the components of a class when their UI is installed (see
 * {@link CezanneLookAndFeel#addComponentHandler(Class, ComponentHandler)}) or
 * uninstalled (see
 * {@link CezanneLookAndFeel#addComponentPostHandler(Class, ComponentHandler)}).
 */
@CodeGroup("cezanne-core")
public final class ComponentHandlers {

	/**
	 * Only a holder for the nested types; it is never instantiated.
	 */
	private ComponentHandlers() {
	}

	/**
	 * A handler invoked on components.
	 * 
	 * @param <T>
	 *            The type of components handled.
	 */
	public interface ComponentHandler<T extends JComponent> {

		/**
		 * Handle a component.
		 * 
		 * @param component
		 *            The component.
		 */
		void invoke(T component);
	}

	/**
	 * A handler calling a method of a listener with the component, as
	 * registered by remote callers.
	 */
	public static class MethodAction implements ComponentHandler<JComponent> {

		protected final Object listener;

		protected final Method method;

		/**
		 * @param listener
		 *            The object whose method is called.
		 * @param method
		 *            The method, taking the component as its one parameter.
		 */
		public MethodAction(Object listener, Method method) {
			this.listener = listener;
			this.method = method;
		}

		@Override
		public void invoke(JComponent component) {
			try {
				method.invoke(listener, component);
			} catch (InvocationTargetException e) {
				// Unchecked causes are rethrown as they are, so callers of the handler see what
				// the listener method threw.
				final Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				// Checked exceptions cannot pass through invoke(T), so they are wrapped.
				throw new IllegalStateException(cause);
			} catch (IllegalAccessException e) {
				// An inaccessible method fails only when the handler runs, not when it is
				// constructed.
				throw new IllegalStateException(e);
			}
		}
	}
}
