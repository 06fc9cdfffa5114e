/*
 * Fills a shape with antialiasing switched on and uses the same filled shape for hit tests. Both
 * paths ask the shape for its geometry with a line width of 0. Painting writes the previous
 * antialias hint back and does nothing when the Graphics is not a Graphics2D.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * A painter filling a shape.
 */


@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFillPainter extends FillPainter {


  @Override
  protected boolean hitTest(CezanneContext<?> context, Rectangle bounds, int x, int y) {
    // The shape is built over the given bounds, so x and y are tested in the same coordinate
    // space, and a point outside it gives false.
    Shape s = shape.getShape(context, bounds.x, bounds.y, bounds.width, bounds.height, 0);
    return s.contains(x, y);
  }



  @Override
  protected void paintShape(CezanneContext<?> context, Graphics g, int x, int y, int width, int height, CezanneScaling scaling) {
    Graphics2D g2 = g instanceof Graphics2D ? (Graphics2D)g : null;

    // Ensure antialiasing
    Object antiAliasBackup = null;
    if (g2 != null) {
      antiAliasBackup = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }


    // Fill
    if (g2 != null) {
      Shape shapeObject = shape.getShape(context, x, y, width, height, 0);
      g2.fill(shapeObject);
    }


    // Writes the saved antialias hint back.
    if (g2 != null) {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasBackup);
    }

  }


}
