package de.torrito.cezanne;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIDefaults;

/**
 * The methods of the installed look and feel that are called remotely,
 * without a reference to the look and feel: a caller puts an
 * <code>Object[] { methodName, parameters, null }</code> into the look and
 * feel defaults under {@link #INVOCATION_KEY}; while initialized, the public
 * method of that name and parameter count of the first target that has one
 * (e.g. {@link CezanneCoreRemoteMethods}) is called and its result is stored
 * in the array's third slot.
 */
@CodeGroup("cezanne-core")
public class CezanneRemoteMethods implements PropertyChangeListener {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneRemoteMethods.class);

	/** The defaults key through which remote method invocations are passed. */
	public static final String INVOCATION_KEY = "Cezanne.RemoteMethodInvocation";

	/**
	 * Targets are searched in the order they were added, so an earlier target wins when two have a
	 * method with the same name and parameter count.
	 */
	protected final List<Object> targets = new ArrayList<Object>();

	/** The defaults listened to while initialized. */
	protected UIDefaults defaults;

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
	 * Start handling invocations put into the defaults of the look and feel.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being initialized.
	 */
	public void initialize(CezanneLookAndFeel lookAndFeel) {
		// Uninitializing first detaches from any defaults listened to before, so a repeated
		// initialize never leaves two registrations.
		uninitialize(lookAndFeel);
		defaults = lookAndFeel.getDefaults();
		defaults.addPropertyChangeListener(this);
	}

	/**
	 * Stop handling invocations.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being uninitialized.
	 */
	public void uninitialize(CezanneLookAndFeel lookAndFeel) {
		if (defaults != null) {
			defaults.removePropertyChangeListener(this);
			defaults = null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every change of the defaults reaches this listener, so other keys and values that are
		// not arrays are ignored.
		if (!INVOCATION_KEY.equals(evt.getPropertyName()) || !(evt.getNewValue() instanceof Object[])) {
			return;
		}
		final Object[] invocation = (Object[]) evt.getNewValue();
		// The array needs a third slot because the result is written there; a shorter array or a
		// name that is not a string is ignored without a log entry.
		if (invocation.length < 3 || !(invocation[0] instanceof String)) {
			return;
		}
		// A missing or non-array second slot means a call without arguments.
		final Object[] args = invocation[1] instanceof Object[] ? (Object[]) invocation[1] : new Object[0];
		try {
			// Failures are logged, not thrown, and the third slot is then left as it was.
			invocation[2] = invoke((String) invocation[0], args);
		} catch (Exception e) {
			logger.warn(this, String.valueOf(invocation[0]), e);
		}
	}

	/**
	 * Call the first public method of the given name and parameter count found
	 * on the targets.
	 * 
	 * @param name
	 *            The method name.
	 * @param args
	 *            The arguments.
	 * @return The result of the call.
	 * @throws NoSuchMethodException
	 *             If no target has such a method.
	 * @throws IllegalAccessException
	 *             If the method can't be called.
	 * @throws InvocationTargetException
	 *             If the method throws.
	 */
	public Object invoke(String name, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		for (Object target : targets) {
			for (Method method : target.getClass().getMethods()) {
				// Only the name and the parameter count are compared, not the parameter types, and
				// getMethods has no defined order. An argument of the wrong type makes
				// Method.invoke throw IllegalArgumentException.
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					return method.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
