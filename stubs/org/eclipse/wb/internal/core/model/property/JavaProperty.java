// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.JavaProperty,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property;

import org.eclipse.wb.core.model.JavaInfo;

/**
 * A property of a model object created by Java code.
 */
public abstract class JavaProperty extends Property {

    private final JavaInfo javaInfo;

    /** @param javaInfo the object of the property */
    protected JavaProperty(JavaInfo javaInfo) {
        this.javaInfo = javaInfo;
    }

    /** @return the object of the property */
    public JavaInfo getJavaInfo() {
        return javaInfo;
    }
}
