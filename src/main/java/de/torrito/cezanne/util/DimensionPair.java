package de.torrito.cezanne.util;

import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.geom.Point2D;

/**
 * A pair of a horizontal and a vertical {@link Dimension2} (a location, a size or the arc of a rectangle), in the
 * text form "x,y" of {@link ShapeLayout}.
 */
@CodeGroup("cezanne-util")
public class DimensionPair extends ShapeLayout {

	public DimensionPair(final Dimension2 x, final Dimension2 y) {
		super(x, y);
	}

	/**
	 * Resolves the pair for the given bounds, as {@link #resolvePoint}.
	 */
	public Point2D.Float toPoint(final int x, final int y, final int width, final int height, final float factor,
			final CezanneScaling scaling, final boolean snap, final CopyContext anchor) {
		// toPoint takes snap before anchor, and resolvePoint takes anchor before snap, so the two
		// are swapped here.
		return resolvePoint(x, y, width, height, factor, scaling, anchor, snap);
	}

	@Override
	public DimensionPair clone() {
		// The clone is built from clones of x and y rather than from x and y themselves.
		return new DimensionPair(x.clone(), y.clone());
	}
}
