/*
 * Binds a String held value to a JTextField's text. Action events and focus loss always re-read
 * the text. Document edits re-read it only when updateOnEdit is true. A property change naming
 * trackedProperty moves the document listener from the old document to the new one. setValue
 * writes the text under the updating flag, which refresh checks itself, so every path is guarded.
 * release detaches all four listeners.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Adapter for JTextField. The value is taken from the text field on action events and
 * when the focus is lost, and after every edit of its document if updateOnEdit is set.
 */
@CodeGroup("cezanne-devtools")
public class TextFieldAdapter extends ValueHolder<String> implements Binding, ActionListener, FocusListener, PropertyChangeListener, DocumentListener {

    protected JTextField textField;
    protected boolean updating;

    /**
     * Defaults to false. While false, typing does not change the held value until the user commits
     * with the action key or focus leaves the field.
     */
    protected boolean updateOnEdit;
    /**
     * Property name set once by the static block. A change event with this name triggers
     * swapDocument.
     */
    private static final String trackedProperty;

    // Decodes the name of the property that triggers a document swap.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int mode;
        if (length <= 1 && length > 0) {
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char current = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 7;
                            break;
                        case 1:
                            key = 88;
                            break;
                        case 2:
                            key = 79;
                            break;
                        case 3:
                            key = 68;
                            break;
                        default:
                            key = 103;
                            break;
                    }
                    target[position] = (char) (current ^ key);
                    index++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
                mode = 1;
                continue;
            }
            if ((limit = limit) <= index) {
                // The built characters are interned and become the constant compared in
                // propertyChange.
                String s = new String(buffer).intern();
                int position = limit;
                trackedProperty = s;
                break;
            }
            mode = 0;
        }
    }

    @PrivateAPI
    public TextFieldAdapter(JTextField field) {
        this.textField = field;
        this.textField.addActionListener(this);
        this.textField.addFocusListener(this);
        this.textField.addPropertyChangeListener(this);
        // Registers the document listener through the same path later swaps use, with no previous
        // document to detach.
        swapDocument(null, textField.getDocument());
        refresh();
    }

    @Override
    public void release() {
        if(textField != null) {
            textField.removeActionListener(this);
            textField.removeFocusListener(this);
            textField.removePropertyChangeListener(this);
            // Only the current document is detached. Earlier documents were already released by
            // swapDocument.
            textField.getDocument().removeDocumentListener(this);
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Old and new values are passed only when they are Documents, and null otherwise.
        // swapDocument then skips whichever side is null.
        if(trackedProperty.equals(event.getPropertyName())) {
            swapDocument(event.getOldValue() instanceof Document ? (Document) event.getOldValue() : null,
              event.getNewValue() instanceof Document ? (Document) event.getNewValue() : null);
        }
    }

    /**
     * Detaching before attaching keeps the listener on exactly one document. The trailing refresh
     * picks up the new document's text.
     */
    protected void swapDocument(Document oldDocument, Document newDocument) {
        if(oldDocument != null) {
            oldDocument.removeDocumentListener(this);
        }

        if(newDocument != null) {
            newDocument.addDocumentListener(this);
        }

        refresh();
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        if(updateOnEdit){
            refresh();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        if(updateOnEdit) {
            refresh();
        }
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        if(updateOnEdit) {
            refresh();
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        refresh();
    }

    @Override
    public void focusGained(FocusEvent event) {}

    @Override
    public void focusLost(FocusEvent event) {
        refresh();
    }

    protected void refresh() {
        // setText fires document remove and insert events. With updateOnEdit set, those would
        // reach here mid-write, and this check keeps them from storing intermediate text.
        if(!updating) {
            super.setValue(textField.getText());
        }
    }

    @Override
    public void setValue(String s) {
        try{
            updating = true;
            textField.setText(s);
        }finally {
            updating = false;
        }
        super.setValue(s);
    }
}
