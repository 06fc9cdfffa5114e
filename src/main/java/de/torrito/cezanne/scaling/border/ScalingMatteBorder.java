/*
 * Matte border that scales its four edge widths and its tile icon to the context scaling of the
 * component. Unscaled widths live in baseInsets, and scaleInsets writes scaled values into the
 * inherited edge fields before MatteBorder computes insets. During painting, a tile icon that is
 * not a PaintableIcon is swapped for a ScaledTileIcon. A finally block then restores the original,
 * so outside paintBorder the field holds the original icon.
 */
package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.PaintableIcon;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

@CodeGroup("cezanne-core")
public class ScalingMatteBorder extends MatteBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	protected Border wrappedBorder;
	protected Insets baseInsets;

	public ScalingMatteBorder(int top, int left, int bottom, int right,
			Color matteColor) {
		super(top, left, bottom, right, matteColor);
		init();
	}

	public ScalingMatteBorder(int top, int left, int bottom, int right,
			Icon tileIcon) {
		super(top, left, bottom, right, tileIcon);
		init();
	}

	public ScalingMatteBorder(MatteBorder base) {
		// Placeholder values satisfy the super constructor; the real edges, color and tile icon
		// are copied from base right after.
		super(-1, -1, -1, -1, (Color) null);
		wrappedBorder = base;
		Insets insets = base.getBorderInsets();
		top = insets.top;
		left = insets.left;
		bottom = insets.bottom;
		right = insets.right;
		color = base.getMatteColor();
		tileIcon = base.getTileIcon();
		init();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	protected void init() {
		// Taken after the edge fields hold their unscaled values, so scaleInsets always starts
		// from these and never rescales an already scaled width.
		baseInsets = new Insets(top, left, bottom, right);
	}

	@Override
	public Border getInnerBorder() {
		return wrappedBorder;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Scales first because MatteBorder builds the insets from the current edge fields.
		scaleInsets(c);
		return super.getBorderInsets(c, insets);
	}

	protected void scaleInsets(Component c) {
		CezanneScaling scaling = getScaling(c);
		// Negative widths are passed through unchanged, because MatteBorder takes a negative width
		// from the tile icon's size; a base top of -1 stays -1, while non-negative widths go
		// through scaleSize.
		top = (baseInsets.top < 0) ? baseInsets.top : scaling
				.scaleSize(baseInsets.top, 0);
		left = (baseInsets.left < 0) ? baseInsets.left : scaling.scaleSize(
				baseInsets.left, 0);
		bottom = (baseInsets.bottom < 0) ? baseInsets.bottom : scaling
				.scaleSize(baseInsets.bottom, 0);
		right = (baseInsets.right < 0) ? baseInsets.right : scaling.scaleSize(
				baseInsets.right, 0);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		// Kachel-Icon während des Zeichnens durch eine skalierte Hülle
		// ersetzen

		Icon icon = null;

		// PaintableIcon tiles are left as they are; other icons are wrapped only when
		// scaling.isScaled(8) reports a scale.
		if (tileIcon != null && !(tileIcon instanceof PaintableIcon)) {

			CezanneScaling scaling = getScaling(c);

			if (scaling.isScaled(8)) {
				// Remembers the original so the finally block can put it back even if painting
				// throws.
				icon = tileIcon;
				tileIcon = new ScaledTileIcon(icon, scaling);
			}
		}

		try {
			super.paintBorder(c, g, x, y, width, height);

		} finally {

			if (icon != null) {
				// Original-Icon wiederherstellen
				tileIcon = icon;
			}
		}
	}

	/**
	 * Icon that reports the tile size scaled by CezanneScaling and paints the original icon
	 * through a scaled Graphics2D. A tile with a non-positive width or height has its icon
	 * dropped, reports its raw size and paints nothing.
	 */
	protected static class ScaledTileIcon implements Icon {

		protected Icon icon;
		protected boolean isImageIcon;
		protected int scaledWidth, scaledHeight;
		protected double scaleX, scaleY;
		protected Graphics2D graphics2D;

		public ScaledTileIcon(Icon icon, CezanneScaling scaling) {

			this.icon = icon;
			isImageIcon = (icon instanceof ImageIcon);
			int width = icon.getIconWidth();
			int height = icon.getIconHeight();

			if (width <= 0 || height <= 0) {
				// in diesem Fall wird nicht versucht, die Breite oder Höhe zu
				// skalieren
				this.icon = null;
				scaledWidth = width;
				scaledHeight = height;

			} else {
				scaledWidth = scaling.scaleSize(width, 0);
				scaledHeight = scaling.scaleSize(height, 0);
				// Ratio of the rounded scaled size to the original size, so the painted tile
				// matches the reported size; width 10 scaled to 15 gives scaleX 1.5.
				scaleX = scaledWidth / (double) width;
				scaleY = scaledHeight / (double) height;
			}
		}

		@Override
		public int getIconWidth() {
			return scaledWidth;
		}

		@Override
		public int getIconHeight() {
			return scaledHeight;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {

			if (icon == null) {
				return;
			}

			// Skalierung nur einmal je Graphics-Objekt einrichten

			Graphics graphics = g;

			// The scale and hints are applied only when a new Graphics2D arrives. Repeated calls
			// for tiles on the same Graphics would otherwise compound the scaling.
			if (graphics2D != graphics && g instanceof Graphics2D) {
				graphics2D = (Graphics2D) g;
				graphics2D.scale(scaleX, scaleY);
				graphics2D.setStroke(new TranslatedStroke(graphics2D.getStroke()));
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			}

			double tx = 0d, ty = 0d;

			if (graphics2D != null) {
				// x and y are unscaled positions; dividing by the scale moves them into the scaled
				// coordinate system, e.g. x 30 with scaleX 1.5 becomes 20, which the transform
				// maps back to 30.
				tx = x / scaleX;
				ty = y / scaleY;
				graphics2D.translate(tx, ty);
			}

			try {

				// Painted at the origin because the translation already places the tile.
				icon.paintIcon(c, graphics, 0, 0);

			} finally {

				if (graphics2D != null && (tx != 0d || ty != 0d)) {
					// Undoes the translation so the next tile painted on the same Graphics starts
					// from the scaled origin again.
					graphics2D.translate(-tx, -ty);
				}
			}
		}

	}

}
