// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property.editor;

import java.lang.reflect.Field;

import org.eclipse.wb.core.controls.CCombo3;
import org.eclipse.wb.internal.core.model.property.GenericProperty;
import org.eclipse.wb.internal.core.model.property.GenericPropertyComposite;
import org.eclipse.wb.internal.core.model.property.Property;

/**
 * Edits a property whose values are static fields of a class: the source gets <code>Class.FIELD</code>.
 */
public class StaticFieldPropertyEditor {

    private Class<?> m_class;
    private String[] m_names = new String[0];

    /** @param clazz the class of the fields @param names the names of the offered fields */
    public void configure(Class<?> clazz, String[] names) {
        m_class = clazz;
        m_names = names;
    }

    /** @return the name of the field holding the property's value, <code>null</code> if none */
    public String getText(Property property) throws Exception {
        Object value = property.getValue();
        for (String name : m_names) {
            if (value != null && value.equals(fieldValue(name))) {
                return name;
            }
        }
        return null;
    }

    /** Sets the property to the field holding the value; <code>null</code> removes the expression. */
    public void setValue(Property property, Object value) throws Exception {
        String source = null;
        for (String name : m_names) {
            if (value != null && value.equals(fieldValue(name))) {
                source = m_class.getName() + "." + name;
            }
        }
        if (property instanceof GenericProperty) {
            ((GenericProperty) property).setExpression(source, value);
        } else if (property instanceof GenericPropertyComposite) {
            ((GenericPropertyComposite) property).setExpression(source, value);
        } else {
            property.setValue(value);
        }
    }

    /** Adds the names of the fields to the combo. */
    protected void addItems(Property property, CCombo3 combo) throws Exception {
        for (String name : m_names) {
            combo.add(name);
        }
    }

    /** Selects the field of the property's value in the combo. */
    protected void selectItem(Property property, CCombo3 combo) throws Exception {
        combo.select(java.util.Arrays.asList(m_names).indexOf(getText(property)));
    }

    /** Sets the property to the field chosen in the combo. */
    protected void toPropertyEx(Property property, CCombo3 combo, int index) throws Exception {
        setValue(property, fieldValue(m_names[index]));
    }

    private Object fieldValue(String name) throws Exception {
        Field field = m_class.getField(name);
        return field.get(null);
    }
}
