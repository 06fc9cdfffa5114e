// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicGroupTableHeaderUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderGroupUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a table header with group cells above the column headers.
 */
public class BasicGroupTableHeaderUI extends BasicSortableTableHeaderUI {

    /**
     * Creates a UI.
     */
    public BasicGroupTableHeaderUI() {
        super();
    }

    /**
     * @param c the header
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicGroupTableHeaderUI();
    }
}
