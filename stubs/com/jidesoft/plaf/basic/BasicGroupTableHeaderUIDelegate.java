// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicGroupTableHeaderUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderGroupUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * The part of a grouping table header UI that paints the header cells and the group cells above them.
 */
public class BasicGroupTableHeaderUIDelegate extends BasicSortableTableHeaderUIDelegate {

    /**
     * @param header the header painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicGroupTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        super(header, rendererPane);
    }

    /**
     * Paints a group cell: the renderer component, customized first.
     *
     * @param g the graphics
     * @param cellRect the cell
     * @param column the first column of the group
     * @param value the group value
     * @param selected whether the group is selected
     * @param focused whether the group has the focus
     */
    protected void paintGroupCell(Graphics g, Rectangle cellRect, int column, Object value, boolean selected,
                                  boolean focused) {
        TableCellRenderer renderer = getRenderer(-1);
        if (renderer == null) {
            return;
        }
        Component c = renderer.getTableCellRendererComponent(_header.getTable(), value, selected, focused, 0, column);
        customizeRendererComponent(c, 0, column, cellRect);
        _rendererPane.paintComponent(g, c, _header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }

    /**
     * Adjusts a renderer component before it paints a group cell; does nothing here.
     *
     * @param c the renderer component
     * @param row the row of the group cell
     * @param column the column of the group cell
     * @param boundsIncludingMargin the cell with its margin
     */
    protected void customizeRendererComponent(Component c, int row, int column, Rectangle boundsIncludingMargin) {
    }
}
