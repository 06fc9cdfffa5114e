package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.DefaultScalingTableLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

/**
 * <p>Table layout counterpart of {@link info.clearthought.layout.TableLayout},
 * built on {@link DefaultScalingTableLayout}, so its sizes and gaps follow the scaling.
 * </p>
 */
@API
@CodeGroup("cezanne-lib-tablelayout")
public class CezanneTableLayout extends DefaultScalingTableLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a table layout with a single row and column.
	 */
	@API
	public CezanneTableLayout() {
		super();
	}

	/**
	 * Creates a table layout with the given column widths and row heights.
	 *
	 * @param col  the column widths
	 * @param row  the row heights
	 */
	@API
	public CezanneTableLayout(double[] col, double[] row) {
		// Sizes follow TableLayout's convention: values of 1 or more are pixels, which follow the
		// scaling here; values between 0 and 1 are fractions of the remaining space.
		super(col, row);
	}

	/**
	 * Creates a table layout with the given column and row sizes.
	 *
	 * @param size  the column widths followed by the row heights
	 */
	@API
	public CezanneTableLayout(double[][] size) {
		// size[0] holds the column widths and size[1] the row heights.
		super(size);
	}
}
