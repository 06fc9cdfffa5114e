package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.theme.ThemeElement;
import de.torrito.cezanne.util.Mergeable;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Used as a basic interface for every graphic element used internally by Cezanne.
 * <p>
 * Can also be used to check if a position lies within the shape drawn by the
 * painter, so that GUI components can determine if e.g. the mouse is within the
 * painted object.
 *
 * @see CezanneShape
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezannePainter extends ThemeElement, ValueLookup, Cloneable, Mergeable<CezannePainter> {
	@PrivateAPI
	String getName();
	
	/**
	 * Used to get the conditions that must be met for painting with this painter.
	 * @return The condition
	 */
	CezanneConditionContext getCondition();

	@PrivateAPI
	CezannePainter mergeReverse();
	
	/**
	 * The method used for painting.
	 *
	 * @param ctx
	 *            The global drawing context
	 * @param g
	 *            The graphics to draw the element on
	 * @param x
	 *            The x position
	 * @param y
	 *            The y position
	 * @param width
	 *            The width
	 * @param height
	 *            The height
	 */
	@PrivateAPI
	void paint(CezanneContext<?> ctx, Graphics g, int x, int y, int width, int height);
	
	/**
	 * used for cloning this object
	 *
	 * @return A new instance with the same setting
	 */
	@PrivateAPI
	CezannePainter clone();

	/**
	 * Checks if a point lies within the shape painted by Cezanne.
	 * <p>
	 * This can be used to determine whether a GUI element should react or not if there is
	 * a drawing element above it.
	 *
	 * @param ctx    The painting context
	 * @param rect   The requested rectangle
	 * @param x      The {@code x} position to check
	 * @param y      The {@code y} position to check
	 * @return {@code true} if the point lies within the painted element,
	 *         {@code false} otherwise,
	 *         {@code null} if this painter cannot tell.
	 */
	@PrivateAPI
	Boolean contains(CezanneContext<?> ctx, Rectangle rect, int x, int y);
}
