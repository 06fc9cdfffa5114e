package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.theme.ThemeElement;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Paint;

/**
 * This interface denotes a source for paints
 * to be given to a {@link java.awt.Graphics2D} context.
 */
@CodeGroup("cezanne-core")
public interface PaintSource extends ThemeElement {
    
    /**
     * Creates a paint for the given bounds.
     */
    Paint createPaint(CezanneContext<?> context, int x, int y, int w, int h);

}
