// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicCellSpanTableUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableCellSpanUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

/**
 * The part of the UI of a table that paints its cells.
 */
public class BasicCellSpanTableUIDelegate extends BasicJideTableUIDelegate {

    /**
     * @param table the table painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicCellSpanTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super(table, rendererPane);
    }
}
