package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import net.miginfocom.swing.MigLayout;

/**
 * Layout that arranges the components of a container in cells of a grid described by a layout
 * specification and column and row specifications, in the syntax of {@link MigLayout}. The layout
 * specification can be replaced later, e.g. from a theme style, while the components stay in place.
 */
@CodeGroup("cezanne-util")
public class CellLayout extends MigLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a layout with the given layout specification and no column or row specification.
	 *
	 * @param layoutSpec the layout specification, may be empty
	 */
	public CellLayout(String layoutSpec) {
		super(layoutSpec);
	}

	/**
	 * Creates a layout with the given layout, column and row specifications.
	 *
	 * @param layoutSpec the layout specification, may be empty
	 * @param columnSpec the column specification, may be empty
	 * @param rowSpec the row specification, may be empty
	 */
	public CellLayout(String layoutSpec, String columnSpec, String rowSpec) {
		// Empty strings leave the matching part unconstrained, so the layout falls back to its
		// defaults there.
		super(layoutSpec, columnSpec, rowSpec);
	}

	/**
	 * Replaces the layout specification; the container is laid out again on its next validation.
	 *
	 * @param layoutSpec the new layout specification
	 */
	public void setLayoutSpec(String layoutSpec) {
		// Only the layout constraints change; column and row specifications and each component's
		// constraints stay as they were, so every component keeps its cell.
		setLayoutConstraints(layoutSpec);
	}
}
