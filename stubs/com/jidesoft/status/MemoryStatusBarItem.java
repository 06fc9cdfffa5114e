// Stand-in for JIDE's commercial components class com.jidesoft.status.MemoryStatusBarItem, written from this
// project's callers (de.torrito.cezanne.jide.ui.StatusBarItemUI); not shipped with the product.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An item of a status bar that shows the used part of the heap as a bar, and a button that runs the garbage
 * collector.
 */
public class MemoryStatusBarItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JButton gcButton = new JButton();
    private Color fillColor;

    /**
     * Creates the item.
     */
    public MemoryStatusBarItem() {
        super(new BorderLayout());
        gcButton.addActionListener(e -> System.gc());
        add(gcButton, BorderLayout.EAST);
    }

    /** @return the icon of the button that runs the garbage collector */
    public Icon getGcIcon() {
        return gcButton.getIcon();
    }

    /** @param gcIcon the icon of the button that runs the garbage collector */
    public void setGcIcon(Icon gcIcon) {
        gcButton.setIcon(gcIcon);
    }

    /** @return the colour of the bar */
    public Color getFillColor() {
        return fillColor;
    }

    /** @param fillColor the colour of the bar */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory();
        long used = total - runtime.freeMemory();
        int barWidth = getWidth() - gcButton.getWidth();
        if (fillColor != null && total > 0 && barWidth > 0) {
            g.setColor(fillColor);
            g.fillRect(0, 0, (int) (barWidth * used / total), getHeight());
        }
    }
}
