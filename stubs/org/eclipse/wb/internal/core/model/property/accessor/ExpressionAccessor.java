// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property.accessor;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.wb.core.model.JavaInfo;

/**
 * Reads and writes the expression of a property in the source.
 */
public abstract class ExpressionAccessor {

    /** @return the expression of the property, <code>null</code> if none */
    public abstract Expression getExpression(JavaInfo javaInfo) throws Exception;

    /** @return whether the source changed */
    public abstract boolean setExpression(JavaInfo javaInfo, String source) throws Exception;

    /** @return the value of the property when the source has no expression */
    public Object getDefaultValue(JavaInfo javaInfo) throws Exception {
        // Null here. WindowBuilder returns Property.UNKNOWN_VALUE.
        return null;
    }

    /** @return an adapter of the type, <code>null</code> if none */
    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
