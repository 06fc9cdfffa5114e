/*
 * Builds an open outline through a list of points. Each point is resolved against the bounds,
 * stroke addition, scaling, transform and snap flag. Points come from the point list setting in
 * setParameters, or from a space-separated string in apply. Both append to the same list, so
 * repeated calls add more points.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePolygon extends AbstractShape {
    public static final ListSetting<PolygonPoint> pointKey = new ListSetting<>(null,
            PolygonPoint.class);
    protected List<PolygonPoint> points = new ArrayList<>();

    @Override
    public Shape getShape(CezanneContext<?> ctx, int x, int y, int width,
            int height, float strokeAddition) {
        CezanneScaling scaling = ctx.getScaling();
        Path2D.Float path = new Path2D.Float();
        boolean first = true;
        // The first point starts the path with moveTo, and every later point adds a lineTo. The
        // path is never closed here. An empty list gives an empty path, and three points A, B, C
        // give the segments A→B and B→C.
        for (PolygonPoint point : points) {
            Point2D.Float pt = point.resolvePoint(x, y, width, height,
                    strokeAddition, scaling, transform, snap);

            if (first) {
                path.moveTo(pt.x, pt.y);
            } else {
                path.lineTo(pt.x, pt.y);
            }

            first = false;
        }
        return path;
    }

    @Override
    public void setParameters(ThemeElementParameters params) {
        super.setParameters(params);

        // The superclass runs first. The points from the setting are then appended after any
        // points already present.
        points.addAll(params.getList(pointKey));
    }

    @Override
    public void apply(String pointsArray) {
        // The string is split on single spaces, so two spaces in a row produce an empty token that
        // is still handed to PolygonPoint.
        for (String pointStr : pointsArray.split(" ")) {
            points.add(new PolygonPoint(pointStr));
        }
    }
}
