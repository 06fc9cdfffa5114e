package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Type checks for components of optional libraries, by class name, so that the library need not be present.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class UiSupportCheck {

	/**
	 * Compared by name only, so the library need not be on the class path.
	 */
	private static final String JCLASS_DATE_CHOOSER = "com.klg.jclass.util.calendar.JCDateChooser";

	private UiSupportCheck() {
	}

	/**
	 * Tells whether the component is a JClass date chooser (or a subclass of it).
	 */
	public static boolean isDateChooser(final Object component) {
		return isInstance(component, JCLASS_DATE_CHOOSER);
	}

	private static boolean isInstance(final Object o, final String className) {
		// Superclasses are walked so subclasses match; interfaces are not, and null gives false.
		for (Class<?> c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
