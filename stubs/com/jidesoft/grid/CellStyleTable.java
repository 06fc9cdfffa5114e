// Stand-in for JIDE's commercial grids class com.jidesoft.grid.CellStyleTable, written from this project's callers
// (de.torrito.cezanne.jide.JideCellStyleProvider); not shipped with the product.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

/**
 * A table whose cells take font and colours from a {@link TableStyleProvider}.
 */
public class CellStyleTable extends ContextSensitiveTable {

    private static final long serialVersionUID = 1L;

    private transient TableStyleProvider tableStyleProvider;

    /**
     * Creates an empty table.
     */
    public CellStyleTable() {
        super();
    }

    /**
     * @param rows the number of rows
     * @param columns the number of columns
     */
    public CellStyleTable(int rows, int columns) {
        super(rows, columns);
    }

    /** @return the provider of the cell styles, or null */
    public TableStyleProvider getTableStyleProvider() {
        return tableStyleProvider;
    }

    /** @param tableStyleProvider the provider of the cell styles, or null */
    public void setTableStyleProvider(TableStyleProvider tableStyleProvider) {
        this.tableStyleProvider = tableStyleProvider;
        repaint();
    }

    /**
     * Applies the provider's style of the cell to the rendered component.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        TableStyleProvider provider = tableStyleProvider;
        CellStyle style = provider == null ? null : provider.getCellStyleAt(this, row, column);
        if (style != null) {
            boolean selected = isCellSelected(row, column);
            if (style.getFont() != null) {
                c.setFont(style.getFont());
            }
            if (selected ? style.getSelectionBackground() != null : style.getBackground() != null) {
                c.setBackground(selected ? style.getSelectionBackground() : style.getBackground());
            }
            if (selected ? style.getSelectionForeground() != null : style.getForeground() != null) {
                c.setForeground(selected ? style.getSelectionForeground() : style.getForeground());
            }
        }
        return c;
    }
}
