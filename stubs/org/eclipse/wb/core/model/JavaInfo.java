// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.model.JavaInfo,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.model;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.wb.internal.core.model.variable.VariableSupport;
import org.eclipse.wb.internal.core.utils.ast.AstEditor;

/**
 * A model object created by Java code: it knows its source nodes and edits them.
 */
public class JavaInfo extends ObjectInfo {

    private final AstEditor editor;
    private final VariableSupport variableSupport;
    private final List<ASTNode> relatedNodes = new ArrayList<>();
    private final Map<Object, Object> arbitraryValues = new IdentityHashMap<>();

    /**
     * @param editor the editor of the compilation unit
     * @param variableSupport how the object is held in the code, <code>null</code> if not in a variable
     */
    public JavaInfo(AstEditor editor, VariableSupport variableSupport) {
        this.editor = editor;
        this.variableSupport = variableSupport;
    }

    /** @return the editor of the compilation unit */
    public AstEditor getEditor() {
        return editor;
    }

    /** @return how the object is held in the code */
    public VariableSupport getVariableSupport() {
        return variableSupport;
    }

    /** @param node a source node that refers to this object */
    public void addRelatedNode(ASTNode node) {
        relatedNodes.add(node);
    }

    /** @return the source nodes that refer to this object */
    public List<ASTNode> getRelatedNodes() {
        return relatedNodes;
    }

    /** @return a value stored for the key, <code>null</code> if none */
    public Object getArbitraryValue(Object key) {
        return arbitraryValues.get(key);
    }

    /** @param key the key @param value the value to store */
    public void putArbitraryValue(Object key, Object value) {
        arbitraryValues.put(key, value);
    }

    /**
     * Replaces an expression of the source by the given source.
     */
    public void replaceExpression(Expression expression, String source) throws Exception {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_EXPRESSION);
        parser.setSource(source.toCharArray());
        ASTNode parsed = parser.createAST(null);
        ASTNode copy = ASTNode.copySubtree(expression.getAST(), parsed);
        StructuralPropertyDescriptor location = expression.getLocationInParent();
        ASTNode parent = expression.getParent();
        if (location.isChildListProperty()) {
            @SuppressWarnings("unchecked")
            List<ASTNode> list = (List<ASTNode>) parent.getStructuralProperty(location);
            list.set(list.indexOf(expression), copy);
        } else {
            parent.setStructuralProperty(location, copy);
        }
    }

    /**
     * Adds a statement after the statement of the first related node (else at the end of the first method).
     */
    public void addExpressionStatement(String source) throws Exception {
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setKind(ASTParser.K_STATEMENTS);
        parser.setSource(source.toCharArray());
        Block parsed = (Block) parser.createAST(null);
        Statement anchor = relatedNodes.isEmpty() ? null : AstEditor.getEnclosingStatement(relatedNodes.get(0));
        Block block;
        int index;
        if (anchor != null && anchor.getParent() instanceof Block) {
            block = (Block) anchor.getParent();
            index = block.statements().indexOf(anchor) + 1;
        } else {
            TypeDeclaration type = (TypeDeclaration) editor.getCompilationUnit().types().get(0);
            block = type.getMethods()[0].getBody();
            index = block.statements().size();
        }
        @SuppressWarnings("unchecked")
        List<Statement> statements = block.statements();
        for (Object statement : parsed.statements()) {
            statements.add(index++, (Statement) ASTNode.copySubtree(block.getAST(), (ASTNode) statement));
        }
    }
}
