// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.ExComboBoxPopup, written from this project's
// callers (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;

import java.awt.BorderLayout;

import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup of an {@link ExComboBox}: the list of the basic popup, placed on a {@link PopupPanel}.
 */
public class ExComboBoxPopup extends BasicComboPopup {

    private static final long serialVersionUID = 1L;

    private final PopupPanel popupPanel;

    /**
     * Creates the popup of a combo box.
     *
     * @param comboBox the combo box
     */
    public ExComboBoxPopup(ExComboBox comboBox) {
        super(comboBox);
        popupPanel = new PopupPanel();
        remove(scroller);
        popupPanel.add(scroller, BorderLayout.CENTER);
        add(popupPanel);
    }

    /** @return the panel shown in the popup */
    public PopupPanel getPopupPanel() {
        return popupPanel;
    }
}
