// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.accessor.IAccessibleExpressionAccessor,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property.accessor;

import org.eclipse.wb.core.model.JavaInfo;

/**
 * Tells whether an expression accessor can be used for an object.
 */
public interface IAccessibleExpressionAccessor {

    /** @return whether the accessor can be used for the object */
    boolean isAccessible(JavaInfo javaInfo);
}
