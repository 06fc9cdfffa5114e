// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicTreeTableUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableTreeUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

/**
 * The part of the UI of a table that paints its cells.
 */
public class BasicTreeTableUIDelegate extends BasicCellSpanTableUIDelegate {

    /**
     * @param table the table painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicTreeTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super(table, rendererPane);
    }
}
