// Stand-in for JIDE's commercial action framework class com.jidesoft.action.CommandBar, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideCommandBarAUI); not shipped with the product.
package com.jidesoft.action;

import java.awt.Graphics;

import javax.swing.JToolBar;

/**
 * A tool bar that can paint its own background or leave it to its parent.
 */
public class CommandBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    private boolean paintBackground = true;

    /**
     * Creates a horizontal command bar.
     */
    public CommandBar() {
        super();
    }

    /**
     * @return whether the bar paints its background
     */
    public boolean isPaintBackground() {
        return paintBackground;
    }

    /**
     * @param paintBackground whether the bar paints its background
     */
    public void setPaintBackground(boolean paintBackground) {
        boolean old = this.paintBackground;
        this.paintBackground = paintBackground;
        firePropertyChange("paintBackground", old, paintBackground);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (paintBackground) {
            super.paintComponent(g);
        }
    }
}
