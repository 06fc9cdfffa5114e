// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicHierarchicalTableUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHierarchicalUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

/**
 * The part of the UI of a table that paints its cells.
 */
public class BasicHierarchicalTableUIDelegate extends BasicCellSpanTableUIDelegate {

    /**
     * @param table the table painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicHierarchicalTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        super(table, rendererPane);
    }
}
