// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderAutoFilterUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a table header with a filter button in each column header.
 */
public class BasicAutoFilterTableHeaderUI extends BasicSortableTableHeaderUI {

    /**
     * Creates a UI.
     */
    public BasicAutoFilterTableHeaderUI() {
        super();
    }

    /**
     * @param c the header
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicAutoFilterTableHeaderUI();
    }
}
