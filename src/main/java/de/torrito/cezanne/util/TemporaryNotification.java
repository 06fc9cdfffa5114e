package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * A symbol shown for a while over the application, queued by
 * {@link NotificationQueue#enqueue(TemporaryNotification)}.
 */
@CodeGroup("cezanne-util")
public class TemporaryNotification {

	/**
	 * The symbols a notification shows.
	 */
	public enum Symbol {
		/** A plus sign, e.g. for something switched on. */
		POLYGON_PLUS(new int[] { 2, 4, 4, 6, 6, 4, 4, 2, 2, 0, 0, 2 }, new int[] { 0, 0, 2, 2, 4, 4, 6, 6, 4, 4, 2, 2 }),
		/** A minus sign, e.g. for something switched off. */
		POLYGON_MINUS(new int[] { 0, 6, 6, 0 }, new int[] { 2, 2, 4, 4 });

		/** The size of the grid the points lie on. */
		private static final int GRID = 6;

		private final int[] xPoints;

		private final int[] yPoints;

		/**
		 * The arrays are kept, not copied, and must be equally long; createPolygon indexes yPoints
		 * by xPoints.length.
		 */
		Symbol(final int[] xPoints, final int[] yPoints) {
			this.xPoints = xPoints;
			this.yPoints = yPoints;
		}

		/**
		 * Creates the polygon of this symbol, fitted into a square.
		 * 
		 * @param x
		 *            The left of the square
		 * @param y
		 *            The top of the square
		 * @param size
		 *            The size of the square
		 * @return The polygon
		 */
		public Polygon createPolygon(final int x, final int y, final int size) {
			final Polygon polygon = new Polygon();
			for (int i = 0; i < xPoints.length; i++) {
				// Maps grid 0..6 onto 0..size with integer division: for size 48, grid point 2
				// lands at 16 and 6 at 48.
				polygon.addPoint(x + ((xPoints[i] * size) / GRID), y + ((yPoints[i] * size) / GRID));
			}
			return polygon;
		}
	}

	/** The component whose window the notification is shown over, or <code>null</code>. */
	protected final Component owner;

	/** The symbol shown. */
	protected final Symbol symbol;

	/** How long the notification is shown, in milliseconds. */
	protected final int duration;

	/**
	 * Constructs a new {@code TemporaryNotification}.
	 * 
	 * @param owner
	 *            The component whose window the notification is shown over,
	 *            or <code>null</code> for the focused window
	 * @param symbol
	 *            The symbol shown
	 * @param duration
	 *            How long the notification is shown, in milliseconds
	 */
	public TemporaryNotification(final Component owner, final Symbol symbol, final int duration) {
		this.owner = owner;
		this.symbol = symbol;
		// Not checked here; NotificationQueue clamps a negative duration to 0.
		this.duration = duration;
	}

	/**
	 * @return The component whose window the notification is shown over, or <code>null</code>
	 */
	public Component getOwner() {
		return owner;
	}

	/**
	 * @return The symbol shown
	 */
	public Symbol getSymbol() {
		return symbol;
	}

	/**
	 * @return How long the notification is shown, in milliseconds
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Paints the symbol into a square.
	 * 
	 * @param g
	 *            The graphics to paint with
	 * @param size
	 *            The size of the square
	 */
	public void paint(final Graphics2D g, final int size) {
		// Paints at the origin in the current color; NotificationQueue translates and sets the
		// color first.
		g.fill(symbol.createPolygon(0, 0, size));
	}
}
