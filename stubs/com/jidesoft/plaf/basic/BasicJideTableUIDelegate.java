// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicJideTableUIDelegate, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableJideUI.JideDelegate); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

/**
 * The part of a table UI that paints the cells of a table with a renderer pane.
 */
public class BasicJideTableUIDelegate {

    /** The table painted. */
    protected JTable _table;

    /** The pane the renderers paint through. */
    protected CellRendererPane _rendererPane;

    /**
     * @param table the table painted
     * @param rendererPane the pane the renderers paint through
     */
    public BasicJideTableUIDelegate(JTable table, CellRendererPane rendererPane) {
        _table = table;
        _rendererPane = rendererPane;
    }
}
