/*
 * Interface for an object that paints a viewport handled by CezanneViewportUI. needsPaint tells
 * whether painting is required, and paintViewport draws with the given graphics.
 */
package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;

/**
 * Defines painting method for painter utilizing CezanneViewportUI.
 */
@CodeGroup("cezanne-core")
public interface CezanneViewportPainter {

	public boolean needsPaint(CezanneViewportUI viewport);

	public void paintViewport(CezanneViewportUI viewport, Graphics graphics);

}
