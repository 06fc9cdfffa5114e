// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicEditableTableHeaderUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderEditableUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a table header whose column headers can be edited.
 */
public class BasicEditableTableHeaderUI extends BasicSortableTableHeaderUI {

    /**
     * Creates a UI.
     */
    public BasicEditableTableHeaderUI() {
        super();
    }

    /**
     * @param c the header
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicEditableTableHeaderUI();
    }
}
