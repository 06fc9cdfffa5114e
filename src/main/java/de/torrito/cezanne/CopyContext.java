package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * A transformation applied when a style (or a painter, font, image) is copied from another one: a
 * horizontal and/or vertical mirroring inside the painted bounds (e.g. for right-to-left styles), or a
 * free affine transformation. Insets, directions, points and painting are transformed alike.
 */
@CodeGroup("cezanne-core")
public class CopyContext {
	
	/**
	 * Mirroring is about the bounds given to each call, or about the origin for applyTo.
	 */
	protected boolean flipHorizontal;
	protected boolean flipVertical;
	/** A free transformation (absolute), or null. */
	protected AffineTransform transform;
	
	/**
	 * @param flipHorizontal mirror left and right
	 * @param flipVertical mirror top and bottom
	 */
	public CopyContext(boolean flipHorizontal, boolean flipVertical) {
		this.flipHorizontal = flipHorizontal;
		this.flipVertical = flipVertical;
	}
	
	/**
	 * @param transform an affine transformation
	 * @return a copy context applying it; it replaces the transformations before it
	 */
	public static CopyContext fromAffineTransform(AffineTransform transform) {
		CopyContext result = new CopyContext(false, false);
		// The transform is copied, so later changes to the caller's transform do not reach this
		// context; null means the identity.
		result.transform = transform == null ? new AffineTransform() : new AffineTransform(transform);
		return result;
	}
	
	public boolean isFlipHorizontal() {
		return flipHorizontal;
	}
	
	public boolean isFlipVertical() {
		return flipVertical;
	}
	
	/**
	 * @return true if this transformation replaces the ones before it (a free affine transformation)
	 */
	public boolean isAbsolute() {
		// True for contexts from fromAffineTransform; flips alone never make a context absolute.
		return transform != null;
	}
	
	/**
	 * Concatenates this transformation, without bounds (mirroring at the origin), e.g. for a font.
	 */
	public void applyTo(AffineTransform at) {
		// The free transformation is concatenated before the flip, so points are flipped first and
		// transformed after.
		if (transform != null) {
			at.concatenate(transform);
		}
		if (flipHorizontal || flipVertical) {
			// Mirroring at the origin maps x to -x, e.g. 5 to -5.
			at.scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
		}
	}
	
	/**
	 * Concatenates this transformation so that what is painted into the bounds comes out transformed inside them.
	 */
	public void applyTransform(AffineTransform at, Rectangle bounds) {
		if (transform != null) {
			at.concatenate(transform);
		}
		if (flipHorizontal) {
			// Translating and then scaling maps x to 2*bx + w - x. With x 10 and width 20, 10 maps
			// to 30 and 30 to 10, so the bounds map onto themselves.
			at.translate(2 * bounds.x + bounds.width, 0);
			at.scale(-1, 1);
		}
		if (flipVertical) {
			at.translate(0, 2 * bounds.y + bounds.height);
			at.scale(1, -1);
		}
	}
	
	/**
	 * Transforms the graphics transformation for painting into the bounds, see {@link #applyTransform(AffineTransform, Rectangle)}.
	 */
	public void transformGraphics(AffineTransform at, Rectangle bounds) {
		applyTransform(at, bounds);
	}
	
	/**
	 * Maps a point inside the bounds to the point the untransformed painting has there.
	 */
	public void transformPoint(Point point, Rectangle bounds) {
		if (flipHorizontal) {
			// Pixels are mirrored, hence the -1: with x 10 and width 20, pixel 10 maps to 29 and
			// 29 to 10.
			point.x = 2 * bounds.x + bounds.width - 1 - point.x;
		}
		if (flipVertical) {
			point.y = 2 * bounds.y + bounds.height - 1 - point.y;
		}
	}
	
	/**
	 * Mirrors insets in place.
	 */
	public void transformInsets(Insets insets) {
		if (flipHorizontal) {
			int left = insets.left;
			insets.left = insets.right;
			insets.right = left;
		}
		if (flipVertical) {
			int top = insets.top;
			insets.top = insets.bottom;
			insets.bottom = top;
		}
	}
	
	/**
	 * Same as {@link #transformInsets(Insets)}.
	 */
	public void transform(Insets insets) {
		transformInsets(insets);
	}
	
	/**
	 * @return the mirrored direction, null for null
	 */
	public CezanneDirection transformDirection(CezanneDirection direction) {
		if (direction == null) {
			return null;
		}
		CezanneDirection result = direction;
		// Horizontal mirroring uses mirror(), vertical uses flip(); when both flags are set, both
		// apply.
		if (flipHorizontal) {
			result = result.mirror();
		}
		if (flipVertical) {
			result = result.flip();
		}
		return result;
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[flipHorizontal=" + flipHorizontal + ", flipVertical=" + flipVertical
				+ (transform == null ? "" : ", transform=" + transform) + "]";
	}
	
	/**
	 * The options of a copy: which mirrorings to apply.
	 */
	public static class Options extends CopyContext {
		
		public Options(boolean flipHorizontal, boolean flipVertical) {
			super(flipHorizontal, flipVertical);
		}
		
	}
	
	/**
	 * Combines the transformations of a font chain; they are applied in the order added.
	 */
	public static class FontTransformBuilder extends CopyContext {
		
		/**
		 * The parts are applied in list order, each one concatenated onto the same transform.
		 */
		protected final List<CopyContext> parts = new ArrayList<CopyContext>();
		
		public FontTransformBuilder() {
			super(false, false);
		}
		
		/**
		 * @param parts the transformations, in the order applied
		 */
		public FontTransformBuilder(List<CopyContext> parts) {
			super(false, false);
			// The elements are copied into a list of its own, so later changes to the passed list
			// do not affect the builder.
			this.parts.addAll(parts);
		}
		
		public void add(CopyContext part) {
			parts.add(part);
		}
		
		@Override
		public boolean isAbsolute() {
			// The chain is absolute if any part is.
			for (CopyContext part : parts) {
				if (part.isAbsolute()) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public void applyTo(AffineTransform at) {
			// Only applyTo combines the parts. The other transform methods use the builder's own
			// flags, which both constructors set to false.
			for (CopyContext part : parts) {
				part.applyTo(at);
			}
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equality and hash use only the parts, in order. Plain CopyContext parts compare by
			// identity because CopyContext does not override equals.
			return obj instanceof FontTransformBuilder && ((FontTransformBuilder) obj).parts.equals(parts);
		}
		
		@Override
		public int hashCode() {
			return parts.hashCode();
		}
		
	}
	
}
