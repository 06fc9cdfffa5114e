// Stand-in for JIDE's commercial grids class com.jidesoft.grid.JideTable, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderSortableUI, CezanneJideTableJideUI); not shipped with the product.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.TableUI;

/**
 * The base of JIDE's tables: a {@link JTable} with a UI of its own in the UI defaults.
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
        return "JideTableUI";
    }

    @Override
    public void updateUI() {
        if (UIManager.get(getUIClassID()) != null) {
            setUI((TableUI) UIManager.getUI(this));
        } else {
            super.updateUI();
        }
    }
}
