/*
 * Keeps a Boolean held value and a Swing ButtonModel's selected state in step. Item events from
 * the model run refresh, and setValue pushes into the model under the updating flag so its own
 * item event is ignored. With updateFalseFromModel off, the model is made one-way. A deselect
 * coming from the model is undone instead of being stored.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonModel;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ButtonModelAdapter extends ValueHolder<Boolean> implements Binding, ItemListener {

    protected ButtonModel model;
    protected boolean updating;
    protected boolean updateFalseFromModel;

    @PrivateAPI
    public ButtonModelAdapter(ButtonModel model) {
        this.model = model;
        // Set before the first refresh, so an initially unselected model is stored as false rather
        // than being forced back to selected.
        this.updateFalseFromModel = true;
        this.model.addItemListener(this);
        refresh();
    }

    @Override
    public void release() {
        if(model != null) {
            model.removeItemListener(this);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if(!updating && e.getSource() == model) {
            refresh();
        }
    }

    protected void refresh() {
        boolean selected = model.isSelected();
        // Example: the holder is true, updateFalseFromModel is false, and the user unchecks the
        // box; selected is false, so the else branch reselects the model and the holder stays
        // true. A setValue(false) is not undone, because its item event arrives while updating is
        // set.
        if(updateFalseFromModel || selected) {
            super.setValue(selected);
        }else {
            try {
                updating = true;
                model.setSelected(true);
            }finally {
                updating = false;
            }
        }
    }

    @Override
    public void setValue(Boolean b) {
        try {
            updating = true;
            // A null argument fails when unboxed here; the finally block still clears the flag,
            // and the holder is left unchanged.
            model.setSelected(b);
        }finally {
            updating = false;
        }
        super.setValue(b);
    }

    /**
     * Sets if binding's value should also change by a model's change to false. Default: true
     * When disabled, a model that becomes unselected is selected again instead.
     */
    @PrivateAPI
    public ButtonModelAdapter setUpdateFalseFromModel(boolean updateFalseFromModel) {
        this.updateFalseFromModel = updateFalseFromModel;
        return this;
    }
}
