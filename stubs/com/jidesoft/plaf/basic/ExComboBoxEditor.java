// Stand-in for JIDE's commercial grids class com.jidesoft.plaf.basic.ExComboBoxEditor, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideExComboBoxUI); not shipped with the product.
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

/**
 * The editor of an {@link ExComboBox}: forwards to another editor.
 */
public class ExComboBoxEditor implements ComboBoxEditor {

    private final ComboBoxEditor delegate;
    private final ExComboBox comboBox;

    /**
     * @param delegate the editor that edits
     * @param comboBox the combo box
     */
    public ExComboBoxEditor(ComboBoxEditor delegate, ExComboBox comboBox) {
        this.delegate = delegate;
        this.comboBox = comboBox;
    }

    @Override
    public Component getEditorComponent() {
        Component c = delegate.getEditorComponent();
        if (c != null) {
            c.setEnabled(comboBox.isEnabled());
        }
        return c;
    }

    @Override
    public void setItem(Object anObject) {
        delegate.setItem(anObject);
    }

    @Override
    public Object getItem() {
        return delegate.getItem();
    }

    @Override
    public void selectAll() {
        delegate.selectAll();
    }

    @Override
    public void addActionListener(ActionListener l) {
        delegate.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        delegate.removeActionListener(l);
    }
}
