// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.ExComboBoxFocusListener, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Forwards focus events to another listener and repaints the {@link ExComboBox}.
 */
public class ExComboBoxFocusListener implements FocusListener {

    private final ExComboBox comboBox;
    private final FocusListener delegate;

    /**
     * @param comboBox the combo box
     * @param delegate the listener to forward to
     */
    public ExComboBoxFocusListener(ExComboBox comboBox, FocusListener delegate) {
        this.comboBox = comboBox;
        this.delegate = delegate;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (delegate != null) {
            delegate.focusGained(e);
        }
        comboBox.repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (delegate != null) {
            delegate.focusLost(e);
        }
        comboBox.repaint();
    }
}
