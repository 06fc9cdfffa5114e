// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderAutoFilterUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;

/**
 * The part of a table header UI that paints the header cells.
 */
public class BasicAutoFilterTableHeaderUIDelegate extends BasicSortableTableHeaderUIDelegate {

    /**
     * @param header the header painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicAutoFilterTableHeaderUIDelegate(JTableHeader header, CellRendererPane rendererPane) {
        super(header, rendererPane);
    }
}
