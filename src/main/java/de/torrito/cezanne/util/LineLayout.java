package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;

/**
 * Lays out the components of a container in a line from the leading edge, each at its preferred size
 * and without gaps; {@link #createHorizontalGap()} separates groups of components.
 */
@CodeGroup("cezanne-util")
public class LineLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * The width of a gap created by {@link #createHorizontalGap()}.
	 */
	public static final int GAP = 8;

	/**
	 * Creates a line layout.
	 */
	public LineLayout() {
		// LEADING starts the line at the edge the container's component orientation gives. Zero
		// gaps leave all spacing to createHorizontalGap.
		super(LEADING, 0, 0);
	}

	/**
	 * Creates an invisible component of the width {@link #GAP} to put between two components.
	 *
	 * @return the gap component
	 */
	public static Component createHorizontalGap() {
		// A height of 0 keeps a gap from making the line taller than its components.
		return Box.createRigidArea(new Dimension(GAP, 0));
	}
}
