// Stand-in for JIDE's commercial grids class com.jidesoft.grid.CellStyle, written from this project's callers
// (de.torrito.cezanne.jide.JideCellStyleProvider); not shipped with the product.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;

/**
 * The font and colours of a table cell; null values leave the renderer's own.
 */
public class CellStyle {

    private Font font;
    private Color background;
    private Color foreground;
    private Color selectionBackground;
    private Color selectionForeground;

    /** Creates an empty style. */
    public CellStyle() {
    }

    /** @return the font */
    public Font getFont() {
        return font;
    }

    /** @param font the font */
    public void setFont(Font font) {
        this.font = font;
    }

    /** @return the background */
    public Color getBackground() {
        return background;
    }

    /** @param background the background */
    public void setBackground(Color background) {
        this.background = background;
    }

    /** @return the foreground */
    public Color getForeground() {
        return foreground;
    }

    /** @param foreground the foreground */
    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    /** @return the background of selected cells */
    public Color getSelectionBackground() {
        return selectionBackground;
    }

    /** @param selectionBackground the background of selected cells */
    public void setSelectionBackground(Color selectionBackground) {
        this.selectionBackground = selectionBackground;
    }

    /** @return the foreground of selected cells */
    public Color getSelectionForeground() {
        return selectionForeground;
    }

    /** @param selectionForeground the foreground of selected cells */
    public void setSelectionForeground(Color selectionForeground) {
        this.selectionForeground = selectionForeground;
    }
}
