// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicHierarchicalTableUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHierarchicalUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The basic UI of a {@link com.jidesoft.grid.HierarchicalTable}.
 */
public class BasicHierarchicalTableUI extends BasicCellSpanTableUI {

    /**
     * Creates a UI.
     */
    public BasicHierarchicalTableUI() {
        super();
    }

    /**
     * @param c the table
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicHierarchicalTableUI();
    }
}
