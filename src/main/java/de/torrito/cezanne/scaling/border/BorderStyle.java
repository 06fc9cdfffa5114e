package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * The line patterns of the Swing bevel, soft bevel and etched borders, painted with lines whose
 * thickness follows the scaling. Each pattern is the one of the Swing border at scale 1.
 * <p>
 * {@link #paint} takes four colors: highlight inner, highlight outer, shadow inner and shadow
 * outer. The etched styles use the first color as highlight and the third as shadow.
 */
@CodeGroup("cezanne-core")
public enum BorderStyle {

	/** The raised bevel of {@link javax.swing.border.BevelBorder}. */
	RAISED_BEVEL(2, new int[][] {
			{ Index.HO, 0, 0, 0, -2 }, { Index.HO, 1, 0, -2, 0 },
			{ Index.HI, 1, 1, 1, -3 }, { Index.HI, 2, 1, -3, 1 },
			{ Index.SO, 0, -1, -1, -1 }, { Index.SO, -1, 0, -1, -2 },
			{ Index.SI, 1, -2, -2, -2 }, { Index.SI, -2, 1, -2, -3 } }),

	/** The lowered bevel of {@link javax.swing.border.BevelBorder}. */
	LOWERED_BEVEL(2, new int[][] {
			{ Index.SI, 0, 0, 0, -1 }, { Index.SI, 1, 0, -1, 0 },
			{ Index.SO, 1, 1, 1, -2 }, { Index.SO, 2, 1, -2, 1 },
			{ Index.HO, 1, -1, -1, -1 }, { Index.HO, -1, 1, -1, -2 },
			{ Index.HI, 2, -2, -2, -2 }, { Index.HI, -2, 2, -2, -3 } }),

	/** The raised bevel of {@link javax.swing.border.SoftBevelBorder}. */
	RAISED_SOFT_BEVEL(3, new int[][] {
			{ Index.HO, 0, 0, -2, 0 }, { Index.HO, 0, 0, 0, -2 }, { Index.HO, 1, 1, 1, 1 },
			{ Index.HI, 2, 1, -2, 1 }, { Index.HI, 1, 2, 1, -2 }, { Index.HI, 2, 2, 2, 2 }, { Index.HI, 0, -1, 0, -2 }, { Index.HI, -1, 0, -1, 0 },
			{ Index.SO, 2, -1, -1, -1 }, { Index.SO, -1, 2, -1, -1 },
			{ Index.SI, -2, -2, -2, -2 } }),

	/** The lowered bevel of {@link javax.swing.border.SoftBevelBorder}. */
	LOWERED_SOFT_BEVEL(3, new int[][] {
			{ Index.SO, 0, 0, -2, 0 }, { Index.SO, 0, 0, 0, -2 }, { Index.SO, 1, 1, 1, 1 },
			{ Index.SI, 2, 1, -2, 1 }, { Index.SI, 1, 2, 1, -2 }, { Index.SI, 2, 2, 2, 2 }, { Index.SI, 0, -1, 0, -2 }, { Index.SI, -1, 0, -1, 0 },
			{ Index.HO, 2, -1, -1, -1 }, { Index.HO, -1, 2, -1, -1 },
			{ Index.HI, -2, -2, -2, -2 } }),

	/** The raised etching of {@link javax.swing.border.EtchedBorder}. */
	RAISED_ETCHED(2, new int[][] {
			{ Index.HI, 0, 0, -2, 0 }, { Index.HI, 0, 0, 0, -2 }, { Index.HI, -2, 0, -2, -2 }, { Index.HI, 0, -2, -2, -2 },
			{ Index.SI, 1, -3, 1, 1 }, { Index.SI, 1, 1, -3, 1 }, { Index.SI, 0, -1, -1, -1 }, { Index.SI, -1, -1, -1, 0 } }),

	/** The lowered etching of {@link javax.swing.border.EtchedBorder}. */
	LOWERED_ETCHED(2, new int[][] {
			{ Index.SI, 0, 0, -2, 0 }, { Index.SI, 0, 0, 0, -2 }, { Index.SI, -2, 0, -2, -2 }, { Index.SI, 0, -2, -2, -2 },
			{ Index.HI, 1, -3, 1, 1 }, { Index.HI, 1, 1, -3, 1 }, { Index.HI, 0, -1, -1, -1 }, { Index.HI, -1, -1, -1, 0 } });

	/** Indexes of the four colors passed to paint. */
	private interface Index {
		/**
		 * These values are positions in the colors array built in paint; the two orders have to
		 * stay the same.
		 */
		int HI = 0;
		int HO = 1;
		int SI = 2;
		int SO = 3;
	}

	/** The width of the border in lines. */
	protected final int lines;

	/**
	 * The lines of the pattern: color index, then x1, y1, x2, y2 in line units, where a
	 * coordinate <code>k &gt;= 0</code> counts from the left or top and <code>k &lt; 0</code>
	 * from the right or bottom (-1 is the last line).
	 */
	protected final int[][] pattern;

	private BorderStyle(int lines, int[][] pattern) {
		this.lines = lines;
		this.pattern = pattern;
	}

	/**
	 * Returns the scaled insets of the style.
	 * 
	 * @param scaling the scaling
	 * @param insets the insets to fill
	 * @return the insets
	 */
	public Insets getInsets(CezanneScaling scaling, Insets insets) {
		// The insets are the number of lines times the scaled line width, e.g. a bevel with 2
		// lines at line width 2 gives 4 pixels on every side.
		int width = lines * getLineWidth(scaling);
		insets.set(width, width, width, width);
		return insets;
	}

	/**
	 * Paints the style with scaled line widths.
	 * 
	 * @param g the graphics
	 * @param x the x position of the border
	 * @param y the y position of the border
	 * @param width the width of the border
	 * @param height the height of the border
	 * @param scaling the scaling
	 * @param highlightInner the inner highlight color (the highlight of etchings)
	 * @param highlightOuter the outer highlight color
	 * @param shadowInner the inner shadow color (the shadow of etchings)
	 * @param shadowOuter the outer shadow color
	 */
	public void paint(Graphics g, int x, int y, int width, int height, CezanneScaling scaling,
			Color highlightInner, Color highlightOuter, Color shadowInner, Color shadowOuter) {
		// The order of this array matches the Index constants used in the patterns.
		Color[] colors = { highlightInner, highlightOuter, shadowInner, shadowOuter };
		int unit = getLineWidth(scaling);
		Color oldColor = g.getColor();
		for (int[] line : pattern) {
			Color color = colors[line[0]];
			// A null color skips every line of that color; the etched styles use only the first
			// and third colors, so the other two may be null for them.
			if (color == null) {
				continue;
			}
			int x1 = position(line[1], width, unit);
			int y1 = position(line[2], height, unit);
			int x2 = position(line[3], width, unit);
			int y2 = position(line[4], height, unit);
			g.setColor(color);
			// Each line is a rectangle one unit thick that covers both end points. For example,
			// {HO, 0, 0, 0, -2} with height 20 and unit 1 gives x1 = 0, y1 = 0, x2 = 0, y2 = 18,
			// so a rectangle at (0, 0) of width 1 and height 19.
			g.fillRect(x + Math.min(x1, x2), y + Math.min(y1, y2), Math.abs(x2 - x1) + unit,
					Math.abs(y2 - y1) + unit);
		}
		// Restores the caller's color, so painting the border leaves the graphics as it was.
		g.setColor(oldColor);
	}

	protected int getLineWidth(CezanneScaling scaling) {
		// Without a scaling the lines are one pixel wide, as in the Swing borders.
		return scaling == null ? 1 : scaling.scaleSize(1, 0);
	}

	protected static int position(int coordinate, int size, int unit) {
		// Negative coordinates count from the far edge, e.g. size 100 and unit 2 give 96 for -2
		// and 2 for 1.
		return coordinate >= 0 ? coordinate * unit : size + coordinate * unit;
	}
}
