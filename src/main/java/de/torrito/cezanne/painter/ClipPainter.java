/*
 * Narrows the graphics clip to a shape built for the painting rectangle, paints a child painter
 * inside it and then restores the previous clip. Hit testing combines a test against the same
 * shape with the child's own answer.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Restricts painting of its child painter to the area of a shape.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ClipPainter extends AbstractPainter {

    
    /**
     * Both paintChecked and hitTest call getShape on this without a null check, so it must be set
     * before either runs.
     */
    protected CezanneShape shape;
    
    protected CezannePainter painter;

    public CezanneShape getShape() {
        return shape;
    }

    public void setShape(CezanneShape shape) {
        this.shape = shape;
    }

    public CezannePainter getPainter() {
        return painter;
    }

    public void setPainter(CezannePainter painter) {
        this.painter = painter;
    }

    @Override
    public void paintChecked(CezanneContext<?> context, Graphics g,
            int x, int y, int w, int h) {
        Shape shape = getShape().getShape(context, x, y, w, h, 0.0F);
        Shape oldClip = g.getClip();
        // A null shape leaves the clip as it was, so the child paints unclipped.
        if (shape != null) {
            if (g instanceof Graphics2D) {
                ((Graphics2D)g).clip(shape);
            }
            else {
                // A plain Graphics only supports rectangular clips, so the shape's bounding box is
                // used instead. For a non-rectangular shape the child can then reach corners
                // outside the shape.
                Rectangle bounds = shape.getBounds();
                g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }
        getPainter().paint(context, g, x, y, w, h);
        // The previous clip is restored even when no clip was added.
        g.setClip(oldClip);
    }
    
    @Override
    public Boolean contains(CezanneContext<?> context, Rectangle bounds,
            int x, int y) {
        Boolean basic = super.contains(context, bounds, x, y);
        // A FALSE from the superclass check is final. Otherwise a non-null answer from the child
        // takes precedence, and the superclass answer is the fallback.
        if (basic == Boolean.FALSE) return basic;
        if (getPainter() == null) return basic;
        Boolean rc = getPainter().contains(context, bounds, x, y);
        return rc != null ? rc : basic;
    }

    @Override
    protected boolean hitTest(CezanneContext<?> context, Rectangle bounds,
            int x, int y) {
        Shape shape = getShape().getShape(context, bounds.x, bounds.y,
                bounds.width, bounds.height, 0.0F);
        // A null shape falls back to the bounds, so any point inside them counts as a hit.
        if (shape == null) shape = bounds;
        return shape.contains(x, y);
    }
}
