// Stand-in for JIDE's commercial grids class com.jidesoft.combobox.PopupPanel, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI, a return type only); not shipped with the product.
package com.jidesoft.combobox;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel shown in the popup of an {@link ExComboBox}.
 */
public class PopupPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty popup panel.
     */
    public PopupPanel() {
        super(new BorderLayout());
    }
}
