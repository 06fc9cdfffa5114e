/*
 * A SwingX painter for any JComponent that also marks itself as a UIResource; its paint method
 * leaves the graphics untouched, whatever width and height it gets.
 */
package de.torrito.cezanne.swingx;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.painter.Painter;

/**
 * Marker painter for swingx components; paints nothing itself.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXPainter implements Painter<JComponent>, UIResource {

	@Override
	public void paint(Graphics2D g, JComponent object, int width, int height) {

	}

}
