// Stand-in for JIDE's commercial grids class com.jidesoft.grid.ContextSensitiveTable, written from this project's callers
// (de.torrito.cezanne.jide.ui.TableCellRendererUI); not shipped with the product.
package com.jidesoft.grid;

/**
 * A table whose cells are rendered by renderers chosen per cell (by the cell renderer manager, or by the table's
 * own default renderers when the manager is disabled). Its UI comes through the cell span table UI.
 */
public class ContextSensitiveTable extends JideTable {

    private static final long serialVersionUID = 1L;

    private boolean cellRendererManagerEnabled = true;

    /**
     * Creates an empty table.
     */
    public ContextSensitiveTable() {
        super();
    }

    /**
     * @param rows the number of rows
     * @param columns the number of columns
     */
    public ContextSensitiveTable(int rows, int columns) {
        super(rows, columns);
    }

    @Override
    public String getUIClassID() {
        return installedOr("CellSpanTableUI");
    }

    /** @return whether renderers are chosen by the cell renderer manager */
    public boolean isCellRendererManagerEnabled() {
        return cellRendererManagerEnabled;
    }

    /** @param cellRendererManagerEnabled whether renderers are chosen by the cell renderer manager */
    public void setCellRendererManagerEnabled(boolean cellRendererManagerEnabled) {
        this.cellRendererManagerEnabled = cellRendererManagerEnabled;
        repaint();
    }
}
