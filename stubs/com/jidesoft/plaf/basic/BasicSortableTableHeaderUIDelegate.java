// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicSortableTableHeaderUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderSortableUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The part of a table header UI that paints the header cells with a renderer pane.
 */
public class BasicSortableTableHeaderUIDelegate {

    /** The header painted. */
    protected JTableHeader _header;

    /** The pane the renderers paint through. */
    protected CellRendererPane _rendererPane;

    /**
     * @param header the header painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicSortableTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        _header = header;
        _rendererPane = rendererPane;
    }

    /**
     * @param columnIndex a column of the view, or -1
     * @return the column's header renderer, else the header's default renderer
     */
    protected TableCellRenderer getRenderer(int columnIndex) {
        if (columnIndex >= 0 && columnIndex < _header.getColumnModel().getColumnCount()) {
            TableColumn column = _header.getColumnModel().getColumn(columnIndex);
            if (column.getHeaderRenderer() != null) {
                return column.getHeaderRenderer();
            }
        }
        return _header.getDefaultRenderer();
    }

    /**
     * Paints a column's header cell.
     *
     * @param g the graphics
     * @param cellRect the cell
     * @param columnIndex the column of the view
     * @param value the header value
     * @param isSelected whether the column is selected
     * @param hasFocus whether the column has the focus
     * @param rollover whether the mouse is over the cell
     */
    protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex, Object value, boolean isSelected,
                             boolean hasFocus, boolean rollover) {
        paintRenderer(g, cellRect, -1, columnIndex, value, isSelected, hasFocus);
    }

    /**
     * Paints a renderer component into a cell.
     */
    void paintRenderer(Graphics g, Rectangle cellRect, int row, int columnIndex, Object value, boolean isSelected,
                       boolean hasFocus) {
        TableCellRenderer renderer = getRenderer(columnIndex);
        if (renderer == null) {
            return;
        }
        Component c = renderer.getTableCellRendererComponent(_header.getTable(), value, isSelected, hasFocus, row,
                                                             columnIndex);
        _rendererPane.paintComponent(g, c, _header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
    }
}
