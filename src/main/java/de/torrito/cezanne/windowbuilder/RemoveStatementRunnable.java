package de.torrito.cezanne.windowbuilder;

import org.eclipse.jdt.core.dom.Name;
import org.eclipse.wb.internal.core.utils.ast.AstEditor;
import org.eclipse.wb.internal.core.utils.execution.RunnableEx;

/**
 * Remove a statement
 *
 */
class RemoveStatementRunnable implements RunnableEx {
	
	/**
	 * The accessor that calls the runnable
	 */
	final ControlExpressionAccessor owner;

	/**
	 * The editor
	 */
	final AstEditor editor;

	/**
	 * The Name
	 */
	final Name expression;

	/**
	 * Simple constructor
	 */
	RemoveStatementRunnable(ControlExpressionAccessor owner, AstEditor editor, Name expression) {
		this.owner = owner;
		this.editor = editor;
		this.expression = expression;
	}

	/**
	 * @throws java.lang.Exception
	 */
	public void run() throws Exception {
		
		// remove the object assignement
		editor.removeEnclosingStatement(expression);
	}
}
