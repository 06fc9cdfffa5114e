/*
 * Flips a child painter horizontally, vertically or both by translating and negatively scaling a
 * Graphics2D around the painting rectangle. Hit-test points are mirrored across the bounds in the
 * same way, so they land where the child drew. With neither flag set, or with a plain Graphics,
 * the child paints unchanged.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Mirrors the painter.
 */
@Deprecated
@ReflectionTarget
@CodeGroup("cezanne-core")
public class MirroringPainter extends AbstractPainter {

    protected boolean mirrorX;
    
    protected boolean mirrorY;
    
    protected CezannePainter painter;

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public CezannePainter getPainter() {
        return painter;
    }

    @Override
    public MirroringPainter clone() {
        return (MirroringPainter) super.clone();
    }

    @Override
    public void paintChecked(CezanneContext<?> context, Graphics g,
            int x, int y, int w, int h) {
        Graphics2D g2d = null;
        AffineTransform old = null;
        boolean mx = isMirrorX();
        boolean my = isMirrorY();
        if ((mx || my) && g instanceof Graphics2D) {
            g2d = (Graphics2D) g;
            old = g2d.getTransform();
            // Translating by 2x+w and then scaling by -1 maps a coordinate p to 2x+w-p, so the
            // rectangle flips onto itself. For example, with x = 10 and w = 20, 10 maps to 30 and
            // 30 maps to 10.
            g2d.translate(mx ? 2*x+w : 0, my ? 2*y+h : 0);
            g2d.scale(mx ? -1 : 1, my ? -1 : 1);
        }
        // The child is called without a null check, and old is restored only when a flip was
        // applied.
        getPainter().paint(context, g, x, y, w, h);
        if (g2d != null && old != null) {
            g2d.setTransform(old);
        }
    }
    
    @Override
    @SuppressFBWarnings(value="NP_BOOLEAN_RETURN_NULL",
            justification = "Null is explicitly returned for 'don't know'")
    public Boolean contains(CezanneContext<?> context, Rectangle bounds,
            int x, int y) {
        // Null is passed up as "don't know" when no child is set.
        if (getPainter() == null) return null;
        // Applies the same reflection as painting. For example, with bounds.x = 10 and width = 20,
        // a point at 12 becomes 28.
        x = isMirrorX() ? 2*bounds.x+bounds.width-x : x;
        y = isMirrorY() ? 2*bounds.y+bounds.height-y : y;
        return getPainter().contains(context, bounds, x, y);
    }

}
