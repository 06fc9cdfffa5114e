/*
 * Binds a held value to one client property of a JComponent. The property is identified by key.
 * Property change events for that name run refresh, which reads the property back. setValue stores
 * through putClientProperty under the updating flag, so the event it fires does not re-enter.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ClientPropertyAdapter<T> extends ValueHolder<T> implements Binding, PropertyChangeListener {

    protected JComponent component;
    protected Object key;
    protected String propertyName;
    protected boolean updating;

    @PrivateAPI
    public ClientPropertyAdapter(JComponent component, Object key) {
        this.component = component;
        this.key = key;

        // JComponent reports client property changes under key.toString(), so the listener is
        // registered for that name; a null key fails here.
        propertyName = this.key.toString();
        this.component.addPropertyChangeListener(propertyName, this);
        refresh();
    }

    @Override
    public void release() {
        if(component != null) {
            component.removePropertyChangeListener(propertyName, this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if(!updating && pce.getSource() == component) {
            refresh();
        }
    }

    protected void refresh() {
        // An absent property reads as null; the cast is unchecked, so a value of another type
        // surfaces only where the holder's value is used.
        super.setValue((T)component.getClientProperty(key));
    }

    @Override
    public void setValue(T newValue) {
        try {
            updating = true;

            component.putClientProperty(key, newValue);
        }finally {
            updating = false;
        }
        super.setValue(newValue);
    }
}
