// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicNestedTableHeaderUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderNestedUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import com.jidesoft.grid.TableColumnGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;

/**
 * The part of a nested table header UI that paints the column cells and the cells of the column groups.
 */
public class BasicNestedTableHeaderUIDelegate extends BasicSortableTableHeaderUIDelegate {

    /**
     * @param header the header painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicNestedTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        super(header, rendererPane);
    }

    /**
     * Paints the cell of a column group.
     *
     * @param g the graphics
     * @param cellRect the cell
     * @param group the group
     */
    protected void paintCell(Graphics g, Rectangle cellRect, TableColumnGroup group) {
        paintRenderer(g, cellRect, 0, -1, group.getHeaderValue(), false, false);
    }
}
