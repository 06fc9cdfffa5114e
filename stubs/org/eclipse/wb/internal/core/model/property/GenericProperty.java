// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.GenericProperty,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.core.model.JavaInfoEvaluationHelper;
import org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor;

/**
 * A property whose value is an expression of the source, read and written through an {@link ExpressionAccessor}.
 */
public class GenericProperty extends JavaProperty {

    private final ExpressionAccessor accessor;

    /** @param javaInfo the object @param accessor the accessor of the expression */
    public GenericProperty(JavaInfo javaInfo, ExpressionAccessor accessor) {
        super(javaInfo);
        this.accessor = accessor;
    }

    @Override
    public Object getValue() throws Exception {
        Expression expression = accessor.getExpression(getJavaInfo());
        if (expression != null) {
            return JavaInfoEvaluationHelper.getValue(expression);
        }
        return accessor.getDefaultValue(getJavaInfo());
    }

    @Override
    public void setValue(Object value) throws Exception {
        // Always throws in this stub. WindowBuilder converts the value to source and writes it.
        throw new UnsupportedOperationException("set the expression");
    }

    /** @param source the source of the new expression, <code>null</code> to remove it @param value its value */
    public void setExpression(String source, Object value) throws Exception {
        accessor.setExpression(getJavaInfo(), source);
    }
}
