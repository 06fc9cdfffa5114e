// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.JavaInfoEvaluationHelper,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model;

import org.eclipse.jdt.core.dom.Expression;

/**
 * The values the evaluation of the source gave its expressions.
 */
public final class JavaInfoEvaluationHelper {

    private static final String VALUE_KEY = JavaInfoEvaluationHelper.class.getName() + ".value";

    private JavaInfoEvaluationHelper() {
    }

    /** @param expression the expression @param value its value */
    public static void setValue(Expression expression, Object value) {
        expression.setProperty(VALUE_KEY, value);
    }

    /** @return the value of the expression, <code>null</code> if none */
    public static Object getValue(Expression expression) {
        return expression.getProperty(VALUE_KEY);
    }
}
