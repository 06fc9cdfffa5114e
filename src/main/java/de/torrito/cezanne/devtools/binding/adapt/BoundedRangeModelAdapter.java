/*
 * Keeps an Integer held value and a Swing BoundedRangeModel in step in both directions. The
 * constructor registers for change events and copies the model's current value. Model changes then
 * come back through stateChanged into refresh. setValue writes the model first and then the
 * holder, and the updating flag drops the change event that this write fires. release detaches the
 * listener.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BoundedRangeModelAdapter extends ValueHolder<Integer> implements Binding, ChangeListener {

    protected BoundedRangeModel model;
    protected boolean updating;

    @PrivateAPI
    public BoundedRangeModelAdapter(BoundedRangeModel model) {
        this.model = model;
        this.model.addChangeListener(this);
        refresh();
    }

    @Override
    public void release() {
        if(model != null) {
            model.removeChangeListener(this);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if(!updating && e.getSource() == model) {
            refresh();
        }
    }

    protected void refresh() {
        super.setValue(model.getValue());
    }

    @Override
    public void setValue(Integer integer) {
        try {
            updating = true;

            // A null value goes to the model as 0, while the holder below still stores null.
            model.setValue(integer == null ? 0 : integer);
        }finally {
            updating = false;
        }
        super.setValue(integer);
    }

}
