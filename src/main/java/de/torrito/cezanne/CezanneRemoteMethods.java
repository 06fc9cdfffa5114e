package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects whose methods (marked <code>@ReflectionTarget</code>) are called
 * remotely, by name, on the installed look and feel, e.g.
 * {@link CezanneCoreRemoteMethods}.
 */
@CodeGroup("cezanne-core")
public class CezanneRemoteMethods {

	/** The remote methods of the initialized look and feel, <code>null</code> if none. */
	protected static CezanneRemoteMethods current;

	protected final List<Object> targets = new ArrayList<Object>();

	protected CezanneLookAndFeel lookAndFeel;

	/**
	 * Add an object whose public methods can be called.
	 * 
	 * @param target
	 *            The object.
	 */
	public void add(Object target) {
		targets.add(target);
	}

	/**
	 * Make these remote methods the current ones.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being initialized.
	 */
	public void initialize(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
		synchronized (CezanneRemoteMethods.class) {
			current = this;
		}
	}

	/**
	 * Stop being the current remote methods.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being uninitialized.
	 */
	public void uninitialize(CezanneLookAndFeel lookAndFeel) {
		synchronized (CezanneRemoteMethods.class) {
			if (current == this) {
				current = null;
			}
		}
		this.lookAndFeel = null;
	}

	/**
	 * @return The remote methods of the initialized look and feel, <code>null</code> if none.
	 */
	public static synchronized CezanneRemoteMethods getCurrent() {
		return current;
	}

	/**
	 * Call the first public method of the given name and argument count found
	 * on the targets.
	 * 
	 * @param name
	 *            The method name.
	 * @param args
	 *            The arguments.
	 * @return The result of the call.
	 * @throws NoSuchMethodException
	 *             If no target has such a method.
	 * @throws Exception
	 *             If the call fails.
	 */
	public Object invoke(String name, Object... args) throws Exception {
		for (Object target : targets) {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					return method.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
