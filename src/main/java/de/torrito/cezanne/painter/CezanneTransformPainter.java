/*
 * Wraps one child painter and applies an optional CopyContext to both painting and hit testing.
 * For painting it clones the current Graphics2D transform, lets the CopyContext adjust the clone
 * and the target rectangle, paints the child with the adjusted rectangle and then restores the
 * previous transform. For hit testing it lets the CopyContext adjust the point and a copy of the
 * bounds before asking the child. Without a transform, or with a plain Graphics, values reach the
 * child unchanged.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CopyContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Performs a graphics transformation and paints its child.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTransformPainter extends AbstractPainter {

    
    /**
     * Optional. When null, painting and hit testing pass the caller's coordinates through
     * untouched.
     */
    protected CopyContext transform;
    
    /**
     * The child. paintChecked calls it without a null check, while contains answers null when it
     * is unset.
     */
    protected CezannePainter painter;

    /**
     * Returns the transformation used.
     */
    public CopyContext getTransform() {
        return transform;
    }

    /**
     * Sets the transformation to use.
     */
    public void setTransform(CopyContext transform) {
        this.transform = transform;
    }

    /**
     * Returns the painter to paint.
     */
    public CezannePainter getPainter() {
        return painter;
    }

    /**
     * Sets the painter to paint.
     */
    public void setPainter(CezannePainter painter) {
        this.painter = painter;
    }
    
    @Override
    public void paintChecked(CezanneContext<?> context, Graphics g,
            int x, int y, int w, int h) {
        Graphics2D g2d = null;
        AffineTransform old = null;
        if (g instanceof Graphics2D) {
            g2d = (Graphics2D) g;
            CopyContext trans = getTransform();
            if (trans != null) {
                old = g2d.getTransform();
                Rectangle rect = new Rectangle(x, y, w, h);
                // Changes are made on a clone so that old stays intact and can be put back after
                // the child has painted.
                AffineTransform nt = (AffineTransform) old.clone();
                // transformGraphics may change both nt and rect. The rectangle's new values
                // replace x, y, w and h, so the child paints in the transformed coordinate space.
                trans.transformGraphics(nt, rect);
                g2d.setTransform(nt);
                x = rect.x;
                y = rect.y;
                w = rect.width;
                h = rect.height;
            }
        }
        getPainter().paint(context, g, x, y, w, h);
        // old is only non-null when a transform was applied, so the graphics is restored only in
        // that case.
        if (g2d != null && old != null) {
            g2d.setTransform(old);
        }
    }
    
    @Override
    @SuppressFBWarnings(value="NP_BOOLEAN_RETURN_NULL",
            justification = "Null is explicitly returned for 'don't know'")
    public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y) {
        CezannePainter p = getPainter();
        // Null is passed up to callers as "don't know".
        if (p == null) return null;
        CopyContext trans = getTransform();
        if (trans != null) {
            // Copies bounds so that transformPoint cannot alter the caller's rectangle.
            Rectangle rect = new Rectangle(bounds);
            Point pnt = new Point(x, y);
            trans.transformPoint(pnt, rect);
            bounds = rect;
            x = pnt.x;
            y = pnt.y;
        }
        return p.contains(context, bounds, x, y);
    }

}
