// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.utils.ast.AstEditor,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.utils.ast;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Statement;

/**
 * The editor of a compilation unit's AST.
 */
public class AstEditor {

    private final CompilationUnit compilationUnit;

    /** @param compilationUnit the parsed unit to edit */
    public AstEditor(CompilationUnit compilationUnit) {
        this.compilationUnit = compilationUnit;
    }

    /** @return the edited unit */
    public CompilationUnit getCompilationUnit() {
        return compilationUnit;
    }

    /** @return the statement enclosing the node, <code>null</code> if none */
    public static Statement getEnclosingStatement(ASTNode node) {
        while (node != null && !(node instanceof Statement)) {
            node = node.getParent();
        }
        return (Statement) node;
    }

    /** Removes the statement enclosing the node. */
    public void removeEnclosingStatement(ASTNode node) throws Exception {
        Statement statement = getEnclosingStatement(node);
        if (statement != null) {
            ASTNode parent = statement.getParent();
            if (statement.getLocationInParent().isChildListProperty()) {
                ((List<?>) parent.getStructuralProperty(statement.getLocationInParent())).remove(statement);
            } else {
                statement.delete();
            }
        }
    }
}
