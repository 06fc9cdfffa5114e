// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.BasicJideTableUI, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableJideUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * The basic UI of a {@link com.jidesoft.grid.JideTable}.
 */
public class BasicJideTableUI extends BasicTableUI {

    /**
     * Creates a UI.
     */
    public BasicJideTableUI() {
        super();
    }

    /**
     * @param c the table
     * @return a new UI
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicJideTableUI();
    }
}
