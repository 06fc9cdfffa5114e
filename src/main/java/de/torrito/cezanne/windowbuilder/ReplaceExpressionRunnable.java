package de.torrito.cezanne.windowbuilder;

import org.eclipse.jdt.core.dom.Name;
import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.core.utils.execution.RunnableEx;

/**
 * Replace a Name with a Expression
 *
 */
class ReplaceExpressionRunnable implements RunnableEx {
	
	/**
	 * The accessor that calls the runnable
	 */
	final ControlExpressionAccessor owner;
	
	/**
	 * JavaInfo to use
	 */
	final JavaInfo javaInfo;
	
	/**
	 * Expression to use
	 */
	final Name expression;

	/**
	 * Expression source
	 */
	final String source;

	/**
	 * Simple constructor
	 */
	ReplaceExpressionRunnable(ControlExpressionAccessor owner, JavaInfo javaInfo, Name expression, String source) {
		this.owner = owner;
		this.javaInfo = javaInfo;
		this.expression = expression;
		this.source = source;
	}

	/**
	 * @throws java.lang.Exception
	 */
	public void run() throws Exception {
		
		// set the expression
		javaInfo.replaceExpression(expression, source);
	}
}
