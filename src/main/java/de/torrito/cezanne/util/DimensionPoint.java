package de.torrito.cezanne.util;

import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.geom.Point2D;

/**
 * A point given by a horizontal and a vertical {@link Dimension2} (the start or end of a line or ellipse), in the
 * text form "x,y" of {@link ShapeLayout}.
 */
@CodeGroup("cezanne-util")
public class DimensionPoint extends ShapeLayout {

	public DimensionPoint(final Dimension2 x, final Dimension2 y) {
		super(x, y);
	}

	/**
	 * Resolves the point for the given bounds, as {@link #resolvePoint}.
	 */
	public Point2D.Float getPoint(final int x, final int y, final int width, final int height, final float factor,
			final CezanneScaling scaling, final CopyContext anchor, final boolean snap) {
		// Unlike DimensionPair.toPoint, the parameters are already in resolvePoint's order.
		return resolvePoint(x, y, width, height, factor, scaling, anchor, snap);
	}

	@Override
	public DimensionPoint clone() {
		// The clone is built from clones of x and y rather than from x and y themselves.
		return new DimensionPoint(x.clone(), y.clone());
	}
}
