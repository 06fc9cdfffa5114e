// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicNestedTableHeaderUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderNestedUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a table header with nested column groups.
 */
public class BasicNestedTableHeaderUI extends BasicSortableTableHeaderUI {

    /**
     * Creates a UI.
     */
    public BasicNestedTableHeaderUI() {
        super();
    }

    /**
     * @param c the header
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicNestedTableHeaderUI();
    }
}
