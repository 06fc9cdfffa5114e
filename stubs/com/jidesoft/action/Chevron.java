// Stand-in for JIDE's commercial action framework class com.jidesoft.action.Chevron, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideChevronAUI); not shipped with the product.
package com.jidesoft.action;

import javax.swing.JButton;

/**
 * The chevron button of a command bar, shown when the bar cannot show all of its items.
 */
public class Chevron extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a chevron button.
     */
    public Chevron() {
        super();
    }
}
