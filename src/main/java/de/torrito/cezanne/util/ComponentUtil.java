package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Small helpers about Swing components.
 */
@CodeGroup("cezanne-util")
public final class ComponentUtil {

	private ComponentUtil() {
	}

	/**
	 * Tells whether the component is a Swing component the handlers work on.
	 */
	public static boolean isSupported(final Component component) {
		// A null component gives false.
		return component instanceof JComponent;
	}

	/**
	 * Describes the component for debug output: class, name, bounds, opacity and visibility.
	 */
	public static String toDebugString(final Component component) {
		if (component == null) {
			return "null";
		}
		final StringBuilder b = new StringBuilder(R.describe(component));
		// The bounds are in the parent's coordinates. The appended text looks like "[10,20 100x30
		// opaque visible]".
		b.append('[').append(component.getX()).append(',').append(component.getY()).append(' ');
		b.append(component.getWidth()).append('x').append(component.getHeight());
		b.append(component.isOpaque() ? " opaque" : " non-opaque");
		b.append(component.isVisible() ? " visible" : " hidden").append(']');
		return b.toString();
	}
}
