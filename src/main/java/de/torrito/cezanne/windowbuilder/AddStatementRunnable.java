package de.torrito.cezanne.windowbuilder;

import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.core.utils.execution.RunnableEx;

/**
 * Add a statement to the class
 *
 */
class AddStatementRunnable implements RunnableEx {
	
	/**
	 * The accessor that calls the runnable
	 */
	final ControlExpressionAccessor owner;
	
	/**
	 * The class to be added
	 */
	final Class controlClass;
	
	/**
	 * The name of the variable for the component
	 */
	final String componentVariableName;
	
	/**
	 * The source expression
	 */
	final String source;
	
	/**
	 * The context java info
	 */
	final JavaInfo javaInfo;

	/**
	 * Constant parts of the built statement
	 */
	private static final String[] statementParts;
	static {

		// decode the obfuscated constants
		String[] encoded = { "", "" };
		String[] decoded = new String[2];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0:
						key = 42;
						break;
					case 1:
						key = 62;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 6;
						break;
					default:
						key = 12;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		statementParts = decoded;
	}
	
	/**
	 * Simple constructor
	 */
	AddStatementRunnable(ControlExpressionAccessor owner, Class controlClass, String componentVariableName, String source, JavaInfo javaInfo) {
		this.owner = owner;
		this.controlClass = controlClass;
		this.componentVariableName = componentVariableName;
		this.source = source;
		this.javaInfo = javaInfo;
	}

	/**
	 * @throws java.lang.Exception
	 */
	public void run() throws Exception {
		
		// set property
		String name = controlClass.getName() + statementParts[1] + componentVariableName + statementParts[0] + source + "";
		javaInfo.addExpressionStatement(name);
	}
}
