// Stand-in for JIDE's commercial grids class com.jidesoft.grid.JideTable, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderSortableUI, CezanneJideTableJideUI); not shipped with the product.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * The base of JIDE's tables: a {@link JTable} with a UI of its own where the UI defaults have one.
 */
public class JideTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty table.
     */
    public JideTable() {
        super();
    }

    /**
     * @param rows the number of rows
     * @param columns the number of columns
     */
    public JideTable(int rows, int columns) {
        super(rows, columns);
    }

    @Override
    public String getUIClassID() {
        return installedOr("JideTableUI");
    }

    /**
     * @param uiClassID the key of a JIDE table UI
     * @return the key if the UI defaults have a UI for it, else the key of {@link JTable}'s UI
     */
    protected String installedOr(String uiClassID) {
        // Missing JIDE defaults give JTable's UI here; JIDE itself fails.
        return UIManager.get(uiClassID) != null ? uiClassID : super.getUIClassID();
    }
}
