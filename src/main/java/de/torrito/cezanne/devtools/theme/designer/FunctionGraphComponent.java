/*
 * Plots the FloatFunction held in a bindable bean over the fixed range -0.2 to 1.2 on both axes,
 * and repaints whenever the bean fires a change. Each paint stores the component size in fields
 * that toPixelX and toPixelY read to map function coordinates to pixels. It then draws arrowed
 * axes and the unit square's top and right edges, samples the function every two pixels into
 * reusable point arrays and joins the samples as one polyline. A null function is drawn as the
 * identity y = x.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * A swing component that draws the curve of a {@link FloatFunction}.
 * 
 */
@CodeGroup("cezanne-devtools")
public class FunctionGraphComponent extends JComponent implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    
    /**
     * These colors are translucent: the top byte of each value is alpha, which is kept because the
     * second Color argument is true.
     */
    protected static final Color backgroundColor = new Color(0x08000000, true);
    protected static final Color gridLineColor = new Color(0x80000000, true);
    protected static final Color axisColor = new Color(0x40000000, true);
    protected static final Color curveColor = new Color(0xa08080ff, true);
    protected static final Stroke curveStroke = new BasicStroke(2.0f);
    
    protected BindableBean<? extends FloatFunction> function;
    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;
    protected float margin;
    /**
     * Point buffers are reused between paints and grown only when too small; pointCount tells how
     * many entries the last paint filled.
     */
    protected int[] xPoints;
    protected int[] yPoints;
    protected int pointCount;
    /**
     * Set at the start of each paint and read by toPixelX and toPixelY.
     */
    protected int width;
    protected int height;

    public FunctionGraphComponent(BindableBean<? extends FloatFunction> function) {
        this.function = function;
        this.function.addPropertyChangeListener(this);
        minX = -0.2f;
        maxX = 1.2f;
        minY = -0.2f;
        maxY = 1.2f;
        margin = 0.025f;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only events whose source is the bean trigger a repaint; DesignerBinding fires with
        // itself as source.
        if (evt.getSource() == function)
            repaint();
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        float x, y;
        width = getWidth();
        height = getHeight();
        // A copy of the Graphics is used so the hints, color and stroke set below don't carry over
        // into the caller's context.
        Graphics2D gg = (Graphics2D) g.create();
        try {
            gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            gg.setColor(backgroundColor);
            gg.fillRect(0, 0, width, height);
            gg.setColor(gridLineColor);
            // Axes through the origin, shortened by three margins at each end, each with a
            // two-line arrowhead at its positive end.
            drawSegment(gg, minX + 3 * margin, 0, maxX - 3 * margin, 0);
            drawSegment(gg, maxX - 4 * margin, margin, maxX - 3 * margin, 0);
            drawSegment(gg, maxX - 4 * margin, -margin, maxX - 3 * margin, 0);
            drawSegment(gg, 0, minY + 3 * margin, 0, maxY - 3 * margin);
            drawSegment(gg, -margin, maxY - 4 * margin, 0, maxY - 3 * margin);
            drawSegment(gg, margin, maxY - 4 * margin, 0, maxY - 3 * margin);
            gg.setColor(axisColor);
            // Top and right edges of the unit square, where x and y reach 1.
            drawSegment(gg, 0, 1, 1, 1);
            drawSegment(gg, 1, 1, 1, 0);
            // One sample every two pixels: width 280 gives step 1.4 / 280 * 2 = 0.01.
            float step = (maxX - minX) / width * 2;
            gg.setColor(curveColor);
            FloatFunction ff = function.getBean();
            gg.setStroke(curveStroke);
            // With step 0.01 this gives 140 + 3 = 143 slots, and the spare slots take the extra
            // sample that float accumulation in the loop can add.
            int count = Math.round((maxX - minX) / step) + 3;
            if (xPoints == null || xPoints.length < count) {
                xPoints = new int[count];
                yPoints = new int[count];
            }
            pointCount = 0;
            for (x = minX; x <= maxX; x += step) {
                y = ff == null ? x : ff.evaluate(x);
                xPoints[pointCount] = toPixelX(x);
                yPoints[pointCount] = toPixelY(y);
                pointCount++;
            }
            gg.drawPolyline(xPoints, yPoints, pointCount);
        } finally {
            gg.dispose();
        }
    }

    protected void drawSegment(Graphics2D gg, float x1, float y1, float x2, float y2) {
        gg.drawLine(toPixelX(x1), toPixelY(y1), toPixelX(x2), toPixelY(y2));
    }

    protected int toPixelX(float value) {
        // Example with width 280: x = 0 maps to round(0.2 / 1.4 * 280) = 40.
        return Math.round((value - minX) / (maxX - minX) * width);
    }

    protected int toPixelY(float value) {
        // Rows are flipped so y grows upward: with height 140, y = 1 maps to 139 - round(1.2 / 1.4
        // * 140) = 139 - 120 = 19.
        return height - 1 - Math.round((value - minY) / (maxY - minY) * height);
    }
    
}
