package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.ScalingGridLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

/**
 * <p>Grid layout counterpart of {@link java.awt.GridLayout},
 * built on {@link ScalingGridLayout}, so its gaps follow the scaling.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneGridLayout extends ScalingGridLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a grid layout with one column per component in a single row.
	 */
	@API
	public CezanneGridLayout() {
		super();
	}

	/**
	 * Creates a grid layout with the given number of rows and columns.
	 *
	 * @param rows  the rows, 0 for any number
	 * @param cols  the columns, 0 for any number
	 */
	@API
	public CezanneGridLayout(int rows, int cols) {
		// With one count set to 0, the other fixes the grid and the zero one grows with the
		// components; for example, 0 rows and 3 columns puts 7 components into 3 rows.
		super(rows, cols);
	}

	/**
	 * Creates a grid layout with the given number of rows and columns and (unscaled) gaps.
	 *
	 * @param rows  the rows, 0 for any number
	 * @param cols  the columns, 0 for any number
	 * @param hgap  the horizontal gap
	 * @param vgap  the vertical gap
	 */
	@API
	public CezanneGridLayout(int rows, int cols, int hgap, int vgap) {
		// Gaps are passed unscaled and follow the scaling.
		super(rows, cols, hgap, vgap);
	}
}
