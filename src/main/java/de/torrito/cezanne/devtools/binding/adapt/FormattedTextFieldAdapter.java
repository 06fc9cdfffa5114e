/*
 * Binds a held value to the value of a JFormattedTextField. The adapter listens to all of the
 * field's property changes. It refreshes only for the property held in trackedProperty, or when
 * the event carries no name. Numbers read from the field are widened to Double before storing.
 * setValue writes the field under the updating flag, then stores the argument unchanged.
 */
package de.torrito.cezanne.devtools.binding.adapt;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

@CodeGroup("cezanne-devtools")
public class FormattedTextFieldAdapter<T> extends ValueHolder<T> implements Binding, PropertyChangeListener {

    protected JFormattedTextField formattedField;
    protected boolean updating;
    /**
     * Property name set once by the static block and compared in propertyChange.
     */
    private static final String trackedProperty;

    // Decodes the name of the property that triggers a refresh.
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
                            key = 1;
                            break;
                        case 1:
                            key = 111;
                            break;
                        case 2:
                            key = 13;
                            break;
                        case 3:
                            key = 83;
                            break;
                        default:
                            key = 25;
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
                // The built characters are interned and assigned as the constant.
                String s = new String(buffer).intern();
                int position = limit;
                trackedProperty = s;
                break;
            }
            mode = 0;
        }
    }

    @PrivateAPI
    public FormattedTextFieldAdapter(JFormattedTextField field) {
        this.formattedField = field;
        this.formattedField.addPropertyChangeListener(this);
        refresh();
    }

    @Override
    public void release() {
        if(formattedField != null) {
            formattedField.removePropertyChangeListener(this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if(!updating && event.getSource() == formattedField) {
            String propertyName = event.getPropertyName();
            // A null property name means that an unspecified set of properties may have changed,
            // so it also triggers a re-read.
            if(propertyName == null || propertyName.equals(trackedProperty)) {
                refresh();
            }
        }
    }

    protected void refresh() {
        Object value = formattedField.getValue();
        // Example: a field value of Integer 5 is stored as Double 5.0. T must therefore accept
        // Double whenever the field holds numbers.
        if(value instanceof Number) {
            value = ((Number)value).doubleValue();
        }
        super.setValue((T)value);
    }

    @Override
    public void setValue(T newValue) {
        try{
            updating = true;
            formattedField.setValue(newValue);
        }finally {
            updating = false;
        }
        // The argument is stored as given. After setValue(5) the holder has Integer 5, whereas a
        // later refresh would store 5.0.
        super.setValue(newValue);
    }
}
