// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.swing.model.component.ComponentInfo,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.swing.model.component;

import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.core.model.variable.VariableSupport;
import org.eclipse.wb.internal.core.utils.ast.AstEditor;

/**
 * The model of a Swing component.
 */
public class ComponentInfo extends JavaInfo {

    /** @param editor the editor of the unit @param variableSupport how the component is held */
    public ComponentInfo(AstEditor editor, VariableSupport variableSupport) {
        super(editor, variableSupport);
    }
}
