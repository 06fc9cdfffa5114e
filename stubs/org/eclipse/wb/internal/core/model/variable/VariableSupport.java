// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.variable.VariableSupport,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.variable;

/**
 * How a model object is held in the source: here by a variable of a name.
 */
public class VariableSupport {

    private final String componentName;

    /** @param componentName the name of the variable */
    public VariableSupport(String componentName) {
        this.componentName = componentName;
    }

    /** @return the name of the variable */
    public String getComponentName() {
        return componentName;
    }
}
