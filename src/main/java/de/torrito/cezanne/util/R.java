package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * Short descriptions of objects for log output.
 */
@CodeGroup("cezanne-util")
public final class R {

	private R() {
	}

	/**
	 * Describes an object by its class, its identity and, for a component, its name:
	 * <code>JRootPane@1b2c3d("name")</code>; "null" for null.
	 */
	public static String describe(final Object o) {
		if (o == null) {
			return "null";
		}
		final Class<?> c = o.getClass();
		final String type = c.getSimpleName().isEmpty() ? c.getName() : c.getSimpleName();
		final StringBuilder b = new StringBuilder(type).append('@').append(Integer.toHexString(System.identityHashCode(o)));
		if (o instanceof Component && ((Component) o).getName() != null) {
			b.append("(\"").append(((Component) o).getName()).append("\")");
		}
		return b.toString();
	}
}
