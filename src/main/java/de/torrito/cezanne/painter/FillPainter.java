/*
 * Abstract base for painters that fill an area. Subclasses supply paintShape, while this class
 * picks the fill, installs it on the graphics, calls paintShape and then puts back the previous
 * paint or color. Color, paint source and shape come from theme parameters through the Setting
 * keys. Painting is skipped when no shape is set or when the chosen fill is a Color with zero
 * alpha. The setting names come from a static table filled at class load by the private decoder.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Fills an area using
 * <ol>
 * <li>the provided {@link Paint}, or</li>
 * <li>if it is <code>null</code>, the given color, or</li> 
 * <li>if it is <code>null</code>, the current background color.</li>
 * </ol>
 */
@CodeGroup("cezanne-core")
public abstract class FillPainter extends AbstractPainter {
    
    
    /**
     * Key for the color that is used when no paint source yields a paint.
     */
    public final static Setting<CezanneColor> COLOR_PARAM;
    
    /**
     * Key for the paint source, which is tried before the color.
     */
    public final static Setting<PaintSource> PAINT_PARAM;
    
    /**
     * Key for the shape; without a value, shouldPaint returns false.
     */
    public final static Setting<CezanneShape> SHAPE_PARAM;
    
    public final static Setting<CezanneConditionContext> CONDITION_PARAM;
    
    protected CezanneColor color;
    
    protected PaintSource paint;
    
    protected CezanneShape shape;

    /**
     * Setting names. The indices map to keys out of order: 0 condition, 1 color, 2 shape, 3 paint.
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
        COLOR_PARAM = new Setting<CezanneColor>(STRINGS[1], CezanneColor.class);
        PAINT_PARAM = new Setting<PaintSource>(STRINGS[3], PaintSource.class);
        SHAPE_PARAM = new Setting<CezanneShape>(STRINGS[2], CezanneShape.class);
        CONDITION_PARAM = new Setting<CezanneConditionContext>(STRINGS[0], CezanneConditionContext.class);
    }

    /**
     * Same loop as the other decoders in this package, with its own five keys chosen by position
     * modulo 5. Each character is XORed once and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        boolean decodeNext = length <= 1 && length > 0;
        while (true) {
            if (decodeNext) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            if (length <= pos) {
                return new String(chars).intern();
            }
            decodeNext = true;
        }
    }

    /**
     * Left empty, so this class does not store the id passed in.
     */
    @Override
    public void setCezanneId(String id) {
    }
    
    @Override
    public void setParent(Object parent) {
    }

    @Override
    public void setParameters(ThemeElementParameters parameters) {
        // Defaults are resolved first, with each field as the fallback. The explicit values are
        // resolved next, with the defaulted field as the fallback, so an explicit entry overrides
        // a default.
        color = parameters.resolveDefault(COLOR_PARAM, color);
        paint = parameters.resolveDefault(PAINT_PARAM, paint);
        shape = parameters.resolveDefault(SHAPE_PARAM, shape);
        color = parameters.resolve(COLOR_PARAM, color);
        paint = parameters.resolve(PAINT_PARAM, paint);
        shape = parameters.resolve(SHAPE_PARAM, shape);
        super.setParameters(parameters);
    }
    
    /**
     * Retrieves a color to use.
     */
    protected Color resolveColor(CezanneContext<?> context) {
        // Uses the configured color if it yields one for this context; a null from it, or no color
        // at all, falls back to the context's background color.
        if (color != null) {
            Color cr = color.getColor(context);
            if (cr != null) return cr;
        }
        return context.getColor(ColorUsage.BACKGROUND);
    }
    
    /**
     * Retrieves a paint to use.
     */
    protected Paint resolvePaint(CezanneContext<?> context, 
            int x, int y, int w, int h) {
        Paint p = null;
        // A paint from the source wins. No source, or a null result, falls through to
        // resolveColor, so the final fallback is always a Color.
        if (paint != null) {
            p = paint.createPaint(context, x, y, w, h);
            if (p != null) return p;
        }
        return resolveColor(context);
    }
    
    @Override
    protected boolean shouldPaint(CezanneContext<?> context, Graphics g, int x,
            int y, int w, int h) {
        if (shape == null) return false;
        return super.shouldPaint(context, g, x, y, w, h);
    }
    
    @Override
    public void paintChecked(CezanneContext<?> context, Graphics g,
            int x, int y, int w, int h) {
        Color oldc = null;
        Paint oldp = null;
        // A Graphics2D receives the full Paint. A plain Graphics can only take a Color, so the
        // paint source is never consulted there.
        Graphics2D g2d = g instanceof Graphics2D ? ((Graphics2D) g) : null;
        if (g2d != null) {
            oldp = g2d.getPaint();
            Paint np = resolvePaint(context, x, y, w, h);
            // Returns before setPaint, so nothing has been changed and nothing needs restoring.
            if (isTransparent(np)) return;
            g2d.setPaint(np);
        }
        else {
            oldc = g.getColor();
            Color nc = resolveColor(context);
            if (isTransparent(nc)) return;
            g.setColor(nc);
        }
        
        // paintShape draws with whatever paint or color was just installed.
        paintShape(context, g, x, y, w, h, context.getScaling());
        
        if (g2d != null) {
            g2d.setPaint(oldp);
        }
        else {
            g.setColor(oldc);
        }
    }
    
    /**
     * Only a Color with alpha 0 counts as transparent; any other Paint type is always painted.
     */
    protected boolean isTransparent(Paint p) {
        return p instanceof Color && ((Color)p).getAlpha() == 0;
    }

    /**
     * Paints the area with the paint or color already set on the graphics.
     */
    protected abstract void paintShape(CezanneContext<?> context, Graphics graphics,
            int x, int y, int w, int h, CezanneScaling scaling);

}
