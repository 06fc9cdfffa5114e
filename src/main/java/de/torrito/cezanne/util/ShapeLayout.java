package de.torrito.cezanne.util;

import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.geom.Point2D;

/**
 * Location of a point of a shape, given by a horizontal and a vertical {@link Dimension2} relative to
 * the bounds the shape is painted in. Its text form is "x,y", each part in the syntax of
 * {@link Dimension2#parse(String)}.
 */
@CodeGroup("cezanne-util")
public class ShapeLayout implements Cloneable {

	/**
	 * The horizontal coordinate.
	 */
	protected Dimension2 x;

	/**
	 * The vertical coordinate.
	 */
	protected Dimension2 y;

	/**
	 * Creates a layout from the two coordinates; they are kept, not copied.
	 *
	 * @param x the horizontal coordinate
	 * @param y the vertical coordinate
	 */
	public ShapeLayout(Dimension2 x, Dimension2 y) {
		// Both must be non-null; parse, resolvePoint, clone, equals and toString use them without
		// checks.
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets the coordinates from their text form "x,y". A missing or empty part leaves its coordinate
	 * unchanged.
	 *
	 * @param spec the text form, may be <code>null</code>
	 */
	public void parse(String spec) {
		if (spec == null) {
			return;
		}
		// Only the first comma splits: "1,2,3" gives x "1" and y "2,3".
		final int comma = spec.indexOf(',');
		if (comma < 0) {
			// Without a comma only x changes; y keeps its value.
			x.parse(spec);
		} else {
			x.parse(spec.substring(0, comma));
			y.parse(spec.substring(comma + 1));
		}
	}

	/**
	 * Resolves the point for the given bounds.
	 *
	 * @param boundsX the left edge of the bounds
	 * @param boundsY the top edge of the bounds
	 * @param boundsWidth the width of the bounds
	 * @param boundsHeight the height of the bounds
	 * @param factor the font size factor the em parts are measured in
	 * @param scaling the scaling of the pixel parts, may be <code>null</code>
	 * @param ctx the copy context of the painting (unused by the plain coordinates)
	 * @param snap whether the coordinates are rounded to the pixel grid
	 * @return the point in the coordinates of the bounds' owner
	 */
	public Point2D.Float resolvePoint(int boundsX, int boundsY, int boundsWidth, int boundsHeight, float factor,
			CezanneScaling scaling, CopyContext ctx, boolean snap) {
		// ctx is not passed on; both coordinates get the same bounds, factor, scaling and snap.
		final float px = x.resolve(boundsX, boundsY, boundsWidth, boundsHeight, factor, scaling, snap);
		final float py = y.resolve(boundsX, boundsY, boundsWidth, boundsHeight, factor, scaling, snap);
		return new Point2D.Float(px, py);
	}

	@Override
	public ShapeLayout clone() {
		// The coordinates are cloned too, not shared with this layout.
		return new ShapeLayout(x.clone(), y.clone());
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ShapeLayout)) {
			return false;
		}
		final ShapeLayout layout = (ShapeLayout) other;
		// The centered flags are compared besides the text forms.
		return x.toString().equals(layout.x.toString()) && x.centered == layout.x.centered
				&& y.toString().equals(layout.y.toString()) && y.centered == layout.y.centered;
	}

	@Override
	public int hashCode() {
		// Leaves out the centered flags; layouts differing only in them share a hash, which equals
		// allows.
		return 31 * x.toString().hashCode() + y.toString().hashCode();
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
