/*
 * Supplies a two-color GradientPaint from stops given as alternating PolygonPoint and CezanneColor
 * parameters. setParameters checks the pairs and collects them through addStop into two parallel
 * lists. createPaint then resolves the first two points against the paint area.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.AbstractThemeElement;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A class holding two points and two colors to provide a paint source.
 */

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneGradient extends AbstractThemeElement implements de.torrito.cezanne.painter.PaintSource {


  /**
   * These are parallel lists: index i of stops pairs with index i of colors.
   */
  protected List<PolygonPoint> stops;
  protected List<CezanneColor> colors;



  /**
   * Sets the stops and colors.
   * There must be at least two points and the number must be even.
   */
  @Override
  public void setParameters(ThemeElementParameters parameters) {

    List<?> values = parameters.getValues();
    int l = values.size();
    // At least two point and color pairs are needed, so 4 or 6 values pass while 3 or 5 throw.
    if (l < 4 || l % 2 != 0) {
      throw buildError(null, null, null);
    }

    for (int i = 0; i < l; i += 2) {
      Object p2 = values.get(i);
      Object c2 = values.get(i + 1);

      // Each pair is checked as it is added, so a wrong type in a later pair throws after the
      // earlier pairs are already stored.
      if (!(p2 instanceof PolygonPoint)) {
        throw buildError(null, p2, null);
      }

      if (!(c2 instanceof CezanneColor)) {
        throw buildError(null, c2, null);
      }

      PolygonPoint p = (PolygonPoint)p2;
      CezanneColor c = (CezanneColor)c2;
      addStop(p, c);
    }

  }



  protected void addStop(PolygonPoint p, CezanneColor c) {
    // The lists are created on first use and only appended to, so stops from an earlier call stay
    // in place.
    if (stops == null) {
      stops = new ArrayList<>();
    }
    if (colors == null) {
      colors = new ArrayList<>();
    }
    stops.add(p);
    colors.add(c);
  }






  @Override
  public Paint createPaint(CezanneContext<?> context, int x, int y, int width, int height) {
    // Only the first two stops are used; for example, six values give three stops, but the third
    // has no effect here. The points resolve with line width 0, no transform and no snap.
    if (stops != null && colors != null) {
      PolygonPoint p1 = stops.get(0);
      PolygonPoint p2 = stops.get(1);
      CezanneColor c1 = colors.get(0);
      CezanneColor c2 = colors.get(1);
      CezanneScaling scaling = context.getScaling();
      Point2D.Float start = p1.resolvePoint(x, y, width, height, 0, scaling, null, false);
      Point2D.Float end = p2.resolvePoint(x, y, width, height, 0, scaling, null, false);
      return new GradientPaint(start.x, start.y, c1.getColor(context), end.x, end.y, c2.getColor(context));
    }
    return null;
  }






}
