package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Holder of the {@link ComponentHandler} type: handlers the look and feel
 * applies to the components of a class, see
 * {@link CezanneLookAndFeel#addComponentHandler(Class, ComponentHandler)}.
 */
@CodeGroup("cezanne-core")
public final class ComponentHandlers {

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
}
