// Stand-in for JIDE's commercial charts class com.jidesoft.chart.Chart, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideChartAUI); not shipped with the product.
package com.jidesoft.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import javax.swing.JPanel;

/**
 * A chart component: holds the paints, fonts and colours its plot is drawn with.
 */
public class Chart extends JPanel {

    private static final long serialVersionUID = 1L;

    private Paint chartBackground;
    private Font tickFont;
    private Color tickColor;
    private Color labelColor;
    private Color gridColor;
    private boolean antiAliasing;

    /**
     * Creates an empty chart.
     */
    public Chart() {
        super();
    }

    /** @return the paint of the plot area */
    public Paint getChartBackground() {
        return chartBackground;
    }

    /** @param chartBackground the paint of the plot area */
    public void setChartBackground(Paint chartBackground) {
        this.chartBackground = chartBackground;
        repaint();
    }

    /** @return the font of the axis ticks */
    public Font getTickFont() {
        return tickFont;
    }

    /** @param tickFont the font of the axis ticks */
    public void setTickFont(Font tickFont) {
        this.tickFont = tickFont;
        repaint();
    }

    /** @return the colour of the axis ticks */
    public Color getTickColor() {
        return tickColor;
    }

    /** @param tickColor the colour of the axis ticks */
    public void setTickColor(Color tickColor) {
        this.tickColor = tickColor;
        repaint();
    }

    /** @return the colour of the labels */
    public Color getLabelColor() {
        return labelColor;
    }

    /** @param labelColor the colour of the labels */
    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
        repaint();
    }

    /** @return the colour of the grid lines */
    public Color getGridColor() {
        return gridColor;
    }

    /** @param gridColor the colour of the grid lines */
    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
        repaint();
    }

    /** @return whether the chart is drawn anti-aliased */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /** @param antiAliasing whether the chart is drawn anti-aliased */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaint();
    }
}
