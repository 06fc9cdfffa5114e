// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicTreeTableUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.TreeTable}); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a {@code.
 */
public class BasicTreeTableUI extends BasicCellSpanTableUI {

    /**
     * Creates a UI.
     */
    public BasicTreeTableUI() {
        super();
    }

    /**
     * @param c the table
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicTreeTableUI();
    }
}
