// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.ExComboBoxRenderer, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the values of an {@link ExComboBox} through another renderer, with the combo box's enabled state.
 */
public class ExComboBoxRenderer implements ListCellRenderer<Object> {

    private final ListCellRenderer<Object> delegate;
    private final ExComboBox comboBox;

    /**
     * @param delegate the renderer that renders the values
     * @param comboBox the combo box
     */
    public ExComboBoxRenderer(ListCellRenderer<Object> delegate, ExComboBox comboBox) {
        this.delegate = delegate;
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        Component c = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        c.setEnabled(comboBox.isEnabled());
        return c;
    }
}
