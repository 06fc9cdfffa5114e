/*
 * Binds a held value to the selected item of a ComboBoxModel. The adapter listens for list data
 * events and reacts only to the whole-list contentsChanged form. Those events are passed on to
 * refresh, which reads the selection. setValue sets the selection under the updating flag so that
 * the resulting event is ignored.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ComboBoxModelAdapter<T> extends ValueHolder<T> implements Binding, ListDataListener {

    protected ComboBoxModel<T> model;
    protected boolean updating;

    @PrivateAPI
    public ComboBoxModelAdapter(ComboBoxModel<T> model) {
        this.model = model;
        this.model.addListDataListener(this);
        refresh();
    }

    @Override
    public void release() {
        if(model != null) {
            model.removeListDataListener(this);
        }
    }

    @Override
    public void intervalAdded(ListDataEvent e) {
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        // DefaultComboBoxModel reports a selection change as contentsChanged with both indexes -1.
        // Events with real indexes describe changes to the entries and are skipped, just like the
        // empty interval callbacks.
        if(e.getIndex0() == -1 && e.getIndex1() == -1) {
            handleListDataChange(e);
        }
    }

    protected void handleListDataChange(ListDataEvent event) {
        if(!updating && event.getSource() == model) {
            refresh();
        }
    }

    protected void refresh() {
        super.setValue((T)model.getSelectedItem());
    }

    @Override
    public void setValue(T newValue) {
        try {
            updating = true;

            model.setSelectedItem(newValue);
        }finally {
            updating = false;
        }
        super.setValue(newValue);
    }
}
