// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.GenericPropertyComposite,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property;

/**
 * The property of several selected objects: it joins one {@link GenericProperty} of each.
 */
public class GenericPropertyComposite extends Property {

    private final GenericProperty[] m_properties;

    /** @param properties the joined properties */
    public GenericPropertyComposite(GenericProperty[] properties) {
        m_properties = properties;
    }

    @Override
    public Object getValue() throws Exception {
        Object value = m_properties[0].getValue();
        for (GenericProperty property : m_properties) {
            Object other = property.getValue();
            if (value == null ? other != null : !value.equals(other)) {
                // Differing values give null here. WindowBuilder gives Property.UNKNOWN_VALUE.
                return null;
            }
        }
        return value;
    }

    @Override
    public void setValue(Object value) throws Exception {
        for (GenericProperty property : m_properties) {
            property.setValue(value);
        }
    }

    /** @param source the source of the new expression @param value its value */
    public void setExpression(String source, Object value) throws Exception {
        for (GenericProperty property : m_properties) {
            property.setExpression(source, value);
        }
    }
}
