package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

/**
 * Paints a {@link CezanneImage} into an area, split into nine parts by the source insets: the corners keep
 * their size, the edges and the centre fill the area as the fill modes say. Without source insets the image is
 * painted whole at its own size, placed by the alignment.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneImagePainter extends AbstractPainter {

	/**
	 * How the middle parts of the image fill the area in one direction.
	 */
	@PrivateAPI
	public enum FillMode {
		/**
		 * The image keeps its size in this direction and is placed by the alignment.
		 */
		NONE,
		/**
		 * The middle part is stretched over the area.
		 */
		STRETCH,
		/**
		 * The middle part is repeated over the area.
		 */
		TILE,
		/**
		 * Either way is fine for the theme; the painter stretches.
		 */
		ANY
	}

	protected CezanneImage cezanneImage;
	protected Insets sourceInsets;
	protected Insets destinationInsets;
	protected Insets destinationMargin;
	protected Boolean paintCenter;
	protected Alignment alignment = Alignment.CENTER;
	protected FillMode horizontalFillMode = FillMode.STRETCH;
	protected FillMode verticalFillMode = FillMode.STRETCH;

	/**
	 * Offsets given by the theme; stored, not used in painting.
	 */
	protected int[] horizontalOffsets;

	/**
	 * Offsets given by the theme; stored, not used in painting.
	 */
	protected int[] verticalOffsets;

	/**
	 * An option flag given by the theme; stored, not used in painting.
	 */
	protected boolean optionFlag;

	// *********************************************************************
	// ** Properties
	// *********************************************************************

	public CezanneImage getCezanneImage() {
		return cezanneImage;
	}

	public void setCezanneImage(CezanneImage cezanneImage) {
		this.cezanneImage = cezanneImage;
	}

	/**
	 * Returns the insets that split the image into nine parts, in the image's unscaled size.
	 *
	 * @return The insets, or <code>null</code>.
	 */
	public Insets getSourceInsets() {
		return sourceInsets;
	}

	public void setSourceInsets(Insets sourceInsets) {
		this.sourceInsets = sourceInsets;
	}

	/**
	 * Returns the size of the painted borders.
	 *
	 * @return The destination insets, or <code>null</code> if they are the source insets.
	 */
	public Insets getInsets() {
		return destinationInsets;
	}

	/**
	 * Returns the size of the painted borders when no destination insets are given: the source insets.
	 *
	 * @return The insets, never <code>null</code>.
	 */
	public Insets getDefaultInsets() {
		return sourceInsets == null ? new Insets(0, 0, 0, 0) : (Insets)sourceInsets.clone();
	}

	public void setDestinationInsets(Insets destinationInsets) {
		this.destinationInsets = destinationInsets;
	}

	/**
	 * Sets the margin left free around the painted image.
	 *
	 * @param destinationMargin The margin, may be <code>null</code>.
	 */
	public void setDestinationMargin(Insets destinationMargin) {
		this.destinationMargin = destinationMargin;
	}

	/**
	 * Sets whether the centre part is painted (<code>null</code>: it is).
	 *
	 * @param paintCenter The flag.
	 */
	public void setPaintCenter(Boolean paintCenter) {
		this.paintCenter = paintCenter;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public FillMode getHorizontalFillMode() {
		return horizontalFillMode;
	}

	public void setHorizontalFillMode(FillMode horizontalFillMode) {
		this.horizontalFillMode = horizontalFillMode;
	}

	public FillMode getVerticalFillMode() {
		return verticalFillMode;
	}

	public void setVerticalFillMode(FillMode verticalFillMode) {
		this.verticalFillMode = verticalFillMode;
	}

	public void setHorizontalOffsets(int[] horizontalOffsets) {
		this.horizontalOffsets = horizontalOffsets;
	}

	public void setVerticalOffsets(int[] verticalOffsets) {
		this.verticalOffsets = verticalOffsets;
	}

	public void setOptionFlag(boolean optionFlag) {
		this.optionFlag = optionFlag;
	}

	// *********************************************************************
	// ** Painting
	// *********************************************************************

	@Override
	protected void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
		if (cezanneImage == null) {
			return;
		}
		ScaledImage scaled = cezanneImage.getScaledImage(context, null, null, null);
		Image image = scaled == null ? null : scaled.getImage();
		if (image == null) {
			return;
		}
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// A scale of zero or less counts as 1, so the divisions by the scale below never divide by
		// zero.
		float scale = scaled.getScale() <= 0 ? 1f : scaled.getScale();
		// The margin is taken off the area before anything else; a margin as large as the area
		// leaves nothing to paint.
		if (destinationMargin != null) {
			x += destinationMargin.left;
			y += destinationMargin.top;
			width -= destinationMargin.left + destinationMargin.right;
			height -= destinationMargin.top + destinationMargin.bottom;
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		// the source split in image pixels, the destination split in area pixels
		Insets src = sourceInsets == null ? new Insets(0, 0, 0, 0) : sourceInsets;
		// Source insets are in the image's unscaled size, so they are multiplied by the scale to
		// get image pixels. Example: left inset 4 at scale 2 cuts 8 image pixels.
		int[] sx = split(Math.round(src.left * scale), Math.round(src.right * scale), imageWidth);
		int[] sy = split(Math.round(src.top * scale), Math.round(src.bottom * scale), imageHeight);
		// Without destination insets the borders are painted at the source insets' unscaled size,
		// in area pixels.
		Insets dst = destinationInsets != null ? destinationInsets : src;
		// The image's size in area pixels. Example: a 64 pixel wide image at scale 2 is 32 area
		// pixels wide.
		int naturalWidth = Math.round(imageWidth / scale);
		int naturalHeight = Math.round(imageHeight / scale);
		// This comes before the destination split, so with NONE the nine parts are laid over the
		// aligned natural size, not the whole area.
		if (horizontalFillMode == FillMode.NONE) {
			x = alignment.alignX(x, width, naturalWidth);
			width = naturalWidth;
		}
		if (verticalFillMode == FillMode.NONE) {
			y = alignment.alignY(y, height, naturalHeight);
			height = naturalHeight;
		}
		int[] dx = split(x, dst.left, dst.right, width);
		int[] dy = split(y, dst.top, dst.bottom, height);
		// A null flag paints the centre.
		boolean center = paintCenter == null || paintCenter.booleanValue();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (row == 1 && column == 1 && !center) {
					continue;
				}
				// Only the middle column and row can tile; every other part, and FillMode.ANY, is
				// stretched.
				paintPart(g, image, sx[column], sy[row], sx[column + 1], sy[row + 1], dx[column], dy[row], dx[column + 1], dy[row + 1],
						column == 1 && horizontalFillMode == FillMode.TILE, row == 1 && verticalFillMode == FillMode.TILE, scale);
			}
		}
	}

	/**
	 * Splits a length at two insets: <code>{0, leading, length - trailing, length}</code>, the insets shrunk to
	 * fit.
	 */
	protected static int[] split(int leading, int trailing, int length) {
		return split(0, leading, trailing, length);
	}

	/**
	 * Splits a range starting at an offset at two insets, the insets shrunk to fit.
	 */
	protected static int[] split(int offset, int leading, int trailing, int length) {
		// When the insets do not fit, the length is shared in proportion. Example: leading 6,
		// trailing 4, length 5: leading 6*5/10 = 3, trailing 2, giving {0, 3, 3, 5}. The max(1,
		// ...) keeps the division defined.
		if (leading + trailing > length) {
			int total = Math.max(1, leading + trailing);
			leading = leading * length / total;
			trailing = length - leading;
		}
		return new int[] { offset, offset + leading, offset + length - trailing, offset + length };
	}

	/**
	 * Paints one of the nine parts, stretched or tiled; a tile is the source part at the image's scale (image pixels
	 * per area pixel).
	 */
	protected void paintPart(Graphics g, Image image, int sx1, int sy1, int sx2, int sy2, int dx1, int dy1, int dx2, int dy2, boolean tileX, boolean tileY, float scale) {
		// Shrunk or zero insets give empty parts; those are skipped.
		if (sx2 <= sx1 || sy2 <= sy1 || dx2 <= dx1 || dy2 <= dy1) {
			return;
		}
		if (!tileX && !tileY) {
			g.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
			return;
		}
		// A tile is the source part's size in area pixels. Example: 10 image pixels at scale 2
		// give a 5 pixel step. The minimum of 1 keeps the loop advancing. A direction that does
		// not tile takes the whole part as one step, so it stretches.
		int stepX = tileX ? Math.max(1, Math.round((sx2 - sx1) / scale)) : dx2 - dx1;
		int stepY = tileY ? Math.max(1, Math.round((sy2 - sy1) / scale)) : dy2 - dy1;
		// The tiles are drawn through a clipped copy so the last tile's overhang stays inside the
		// part and the caller's clip is left as it was. The copy is disposed even if drawing
		// throws.
		Graphics clipped = g.create();
		try {
			clipped.clipRect(dx1, dy1, dx2 - dx1, dy2 - dy1);
			for (int ty = dy1; ty < dy2; ty += stepY) {
				for (int tx = dx1; tx < dx2; tx += stepX) {
					clipped.drawImage(image, tx, ty, tx + stepX, ty + stepY, sx1, sy1, sx2, sy2, null);
				}
			}
		} finally {
			clipped.dispose();
		}
	}
}
