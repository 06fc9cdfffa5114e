/*
 * Draws nothing at all. The shared EMPTY instance is for places that need a painter but must not
 * draw.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;

/**
 * A painter that paints nothing.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneNullPainter extends AbstractPainter {
	/**
	 * A single shared instance. It holds no state of its own, so callers can reuse it rather than
	 * create new ones.
	 */
	public static final CezannePainter EMPTY = new CezanneNullPainter();

	@Override
	protected void paintChecked(CezanneContext<?> ctx, Graphics g, int x, int y, int width, int height) {
		// Do nothing.
	}
}
