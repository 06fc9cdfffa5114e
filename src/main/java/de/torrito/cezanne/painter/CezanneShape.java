package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.theme.ThemeElement;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Shape;

/**
 * A theme element that provides a geometric shape.
 *
 * @see CezannePolygon
 * @see CezanneRectangle
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneShape extends ThemeElement {
    @PrivateAPI
    boolean isSnap();

    @PrivateAPI
    Shape getShape(CezanneContext<?> ctx, int x, int y, int width, int height,
            float strokeAddition);
}
