// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicCellSpanTableUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableCellSpanUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a table whose cells can span several rows and columns.
 */
public class BasicCellSpanTableUI extends BasicJideTableUI {

    /**
     * Creates a UI.
     */
    public BasicCellSpanTableUI() {
        super();
    }

    /**
     * @param c the table
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicCellSpanTableUI();
    }
}
