// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.Property,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property;

/**
 * A property of the property table.
 */
public abstract class Property {

    /** @return the value of the property */
    public abstract Object getValue() throws Exception;

    /** @param value the new value */
    public abstract void setValue(Object value) throws Exception;
}
