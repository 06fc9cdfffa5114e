// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicSortableTableHeaderUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderSortableUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * The basic UI of a table header whose column headers sort the table when clicked.
 */
public class BasicSortableTableHeaderUI extends BasicTableHeaderUI {

    /**
     * Creates a UI.
     */
    public BasicSortableTableHeaderUI() {
        super();
    }

    /**
     * @param c the header
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicSortableTableHeaderUI();
    }
}
