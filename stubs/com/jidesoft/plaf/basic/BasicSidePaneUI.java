// Stand-in for JIDE's commercial docking framework class com.jidesoft.plaf.basic.BasicSidePaneUI (jide-oss has the
// abstract SidePaneUI only), written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideDockingSidePaneUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import com.jidesoft.plaf.SidePaneUI;
import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * Lays the items of a side pane out in a row (or column, at the east and west sides), one cell per item, and
 * paints each cell's background and title.
 */
public class BasicSidePaneUI extends SidePaneUI {

    /** The side pane this UI is installed on. */
    protected SidePane _sidePane;

    /**
     * Creates a UI.
     */
    public BasicSidePaneUI() {
        super();
    }

    /**
     * @param c the side pane
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicSidePaneUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        _sidePane = (SidePane) c;
    }

    @Override
    public void uninstallUI(JComponent c) {
        _sidePane = null;
        super.uninstallUI(c);
    }

    /** @return whether the items are stacked vertically */
    protected boolean isVertical() {
        int side = _sidePane.getAttachedSide();
        return side == SwingConstants.EAST || side == SwingConstants.WEST;
    }

    /**
     * @param index the index of an item over all groups
     * @return the bounds of the item's cell
     */
    protected Rectangle getItemBounds(int index) {
        FontMetrics fm = _sidePane.getFontMetrics(_sidePane.getFont());
        int breadth = fm.getHeight() + 8;
        int offset = 0;
        int i = 0;
        for (SidePaneGroup group : _sidePane.getGroups()) {
            for (SidePaneItem item : group) {
                int length = fm.stringWidth(item.getTitle() == null ? "" : item.getTitle()) + 16;
                if (i == index) {
                    return isVertical() ? new Rectangle(0, offset, breadth, length)
                                        : new Rectangle(offset, 0, length, breadth);
                }
                offset += length;
                i++;
            }
        }
        return null;
    }

    @Override
    public int getSelectedItemIndex(Point p) {
        for (int i = 0; ; i++) {
            Rectangle r = getItemBounds(i);
            if (r == null) {
                return -1;
            }
            if (r.contains(p)) {
                return i;
            }
        }
    }

    @Override
    public SidePaneGroup getGroupForIndex(int index) {
        int i = 0;
        for (SidePaneGroup group : _sidePane.getGroups()) {
            if (index >= i && index < i + group.size()) {
                return group;
            }
            i += group.size();
        }
        return null;
    }

    @Override
    public SidePaneItem getItemForIndex(int index) {
        int i = 0;
        for (SidePaneGroup group : _sidePane.getGroups()) {
            if (index >= i && index < i + group.size()) {
                return group.get(index - i);
            }
            i += group.size();
        }
        return null;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Rectangle all = new Rectangle();
        for (int i = 0; ; i++) {
            Rectangle r = getItemBounds(i);
            if (r == null) {
                break;
            }
            all.add(r);
        }
        return all.getSize();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        int tabPlacement = _sidePane.getAttachedSide();
        for (int i = 0; ; i++) {
            Rectangle r = getItemBounds(i);
            if (r == null) {
                break;
            }
            SidePaneItem item = getItemForIndex(i);
            paintItemBackground(item, g, r, tabPlacement);
            if (item.getTitle() != null && !isVertical()) {
                g.setColor(c.getForeground());
                FontMetrics fm = g.getFontMetrics(c.getFont());
                g.drawString(item.getTitle(), r.x + 8, r.y + 4 + fm.getAscent());
            }
        }
    }

    /**
     * Paints the background of an item's cell.
     *
     * @param item the item
     * @param g the graphics
     * @param rect the cell
     * @param tabPlacement the side the pane is attached to
     */
    protected void paintItemBackground(SidePaneItem item, Graphics g, Rectangle rect, int tabPlacement) {
        g.setColor(item.isSelected() ? _sidePane.getBackground().darker() : _sidePane.getBackground());
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
    }
}
