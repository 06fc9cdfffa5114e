// Stand-in for JIDE's commercial grids class com.jidesoft.combobox.AbstractComboBox, written from this project's
// callers (de.torrito.cezanne.jide.ui.ComboBoxPanelUI); not shipped with the product.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A combo box built from panels: an editor and a button that opens a popup.
 */
public class AbstractComboBox extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ComboBoxEditor editor;
    private final AbstractButton popupButton;

    /**
     * Creates a combo box with a text editor and a popup button.
     */
    public AbstractComboBox() {
        super(new BorderLayout());
        EditorComponent editorComponent = new EditorComponent();
        editor = editorComponent;
        popupButton = new JButton();
        add(editorComponent, BorderLayout.CENTER);
        add(popupButton, BorderLayout.EAST);
    }

    /** @return the button that opens the popup */
    public AbstractButton getPopupButton() {
        return popupButton;
    }

    /** @return the editor */
    public ComboBoxEditor getEditor() {
        return editor;
    }

    /**
     * The component that shows the value when the combo box is not editable.
     */
    public static class DefaultRendererComponent extends JComponent {

        private static final long serialVersionUID = 1L;
    }

    /**
     * The editor panel: a text field inside a panel.
     */
    public static class EditorComponent extends JPanel implements ComboBoxEditor {

        private static final long serialVersionUID = 1L;

        private final JTextField field = new JTextField();
        private Object item;

        /** Creates the editor panel. */
        public EditorComponent() {
            super(new BorderLayout());
            add(field, BorderLayout.CENTER);
        }

        @Override
        public Component getEditorComponent() {
            return field;
        }

        @Override
        public void setItem(Object anObject) {
            item = anObject;
            field.setText(anObject == null ? "" : anObject.toString());
        }

        @Override
        public Object getItem() {
            return item;
        }

        @Override
        public void selectAll() {
            field.selectAll();
        }

        @Override
        public void addActionListener(ActionListener l) {
            field.addActionListener(l);
        }

        @Override
        public void removeActionListener(ActionListener l) {
            field.removeActionListener(l);
        }
    }
}
