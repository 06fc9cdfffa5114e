/*
 * Binds a String held value to the full text of a Swing Document. Every insert, remove or
 * attribute change runs refresh, which reads the whole text. setValue replaces the document's
 * content under the updating flag and then stores the string.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class DocumentAdapter extends ValueHolder<String> implements Binding, DocumentListener {

    protected Document document;
    protected boolean updating;

    @PrivateAPI
    public DocumentAdapter(Document model) {
        this.document = model;
        this.document.addDocumentListener(this);
        refresh();
    }

    @Override
    public void release() {
        if(document != null) {
            document.removeDocumentListener(this);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        handleDocumentEvent(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handleDocumentEvent(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        handleDocumentEvent(e);
    }

    protected void handleDocumentEvent(DocumentEvent event) {
        if(!updating && event.getDocument() == document) {
            refresh();
        }
    }

    protected void refresh() {
        try {
            // Reading from 0 to getLength() covers the whole text. If the read fails, the holder
            // keeps its previous value.
            super.setValue(document.getText(0, document.getLength()));
        } catch (BadLocationException e) {
            //ok
        }
    }

    @Override
    public void setValue(String s) {
        try{
            updating = true;
            // Replacing the text takes two edits. Because both run while updating is set, the
            // holder never sees the empty text between the remove and the insert. A failed edit is
            // swallowed, and the holder is still set to s.
            document.remove(0, document.getLength());
            document.insertString(0, s, null);
        } catch (BadLocationException e) {
        } finally {
            updating = false;
        }
        super.setValue(s);
    }

}
