package de.torrito.cezanne.jide.ui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;

/**
 * A table UI of the JIDE grids that keeps {@link Settings} for its table, among them the painter of the border of
 * the enclosing scroll pane ({@link de.torrito.cezanne.jide.JideTableBorder} paints through it).
 */
@CodeGroup("cezanne-jide-grids")
public interface GridTableUI {

	/**
	 * @return The settings of the table, never <code>null</code>.
	 */
	Settings getSettings();

	/**
	 * Paints a border of a grid table.
	 */
	interface BorderPainter {

		/**
		 * Paints the border into the given bounds.
		 * 
		 * @param g
		 *            The graphics.
		 * @param x
		 *            The left of the border.
		 * @param y
		 *            The top of the border.
		 * @param width
		 *            The width of the border.
		 * @param height
		 *            The height of the border.
		 */
		void paint(Graphics g, int x, int y, int width, int height);
	}

	/**
	 * The settings of a grid table UI.
	 */
	class Settings {

		/**
		 * Null means no border is painted through these settings. The getter returns this same
		 * instance, so a painter set here is the one the scroll pane's border later paints with.
		 */
		protected BorderPainter borderPainter;

		/**
		 * @return The painter of the table's border, <code>null</code> if none.
		 */
		public BorderPainter getBorderPainter() {
			return borderPainter;
		}

		/**
		 * @param borderPainter
		 *            The painter of the table's border, <code>null</code> for none.
		 */
		public void setBorderPainter(BorderPainter borderPainter) {
			this.borderPainter = borderPainter;
		}
	}
}
