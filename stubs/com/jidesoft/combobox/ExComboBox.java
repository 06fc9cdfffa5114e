// Stand-in for JIDE's commercial grids class com.jidesoft.combobox.ExComboBox, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI); not shipped with the product.
package com.jidesoft.combobox;

import javax.swing.JComboBox;

/**
 * A combo box whose popup is a panel.
 */
public class ExComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty combo box.
     */
    public ExComboBox() {
        super();
    }
}
