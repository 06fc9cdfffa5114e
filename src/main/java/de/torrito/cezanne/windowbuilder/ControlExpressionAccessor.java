/*
 * Links a component property to a name expression in the source. getExpression and bindNameValue
 * search the component's related AST nodes for a name the extension recognises, then bind that
 * node's value to the descriptor's control with the same identifier. setExpression uses that
 * binding to choose between three edits: remove the enclosing statement for a null expression,
 * replace the name when it looks outdated, or add a new statement when no name is bound. Each edit
 * runs through ExecutionUtils.run with the Remove-, Replace- or AddStatementRunnable helper. Two
 * adapters are served: accessibility holds only when the descriptor has a control class, and the
 * tooltip is a fixed text.
 */
package de.torrito.cezanne.windowbuilder;

import de.torrito.util.integrated.CodeGroup;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.core.model.JavaInfoEvaluationHelper;
import org.eclipse.wb.internal.core.model.property.Property;
import org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor;
import org.eclipse.wb.internal.core.model.property.accessor.IAccessibleExpressionAccessor;
import org.eclipse.wb.internal.core.model.property.table.PropertyTooltipProvider;
import org.eclipse.wb.internal.core.model.property.table.PropertyTooltipTextProvider;
import org.eclipse.wb.internal.core.model.variable.VariableSupport;
import org.eclipse.wb.internal.core.utils.ast.AstEditor;
import org.eclipse.wb.internal.core.utils.execution.ExecutionUtils;

/**
 * Property accessor for a Control expression.
 *
 */
@CodeGroup("cezanne-windowbuilder")
public class ControlExpressionAccessor extends ExpressionAccessor {

	/**
	 * The main extension
	 */
	protected CezanneWindowBuilderExtension extension;

	/**
	 * Accessible accessor
	 */
    protected IAccessibleExpressionAccessor accessibleAccessor;

    /**
     * Tooltip provider
     */
    protected PropertyTooltipProvider tooltipProvider;

	/**
	 * Simple Constructor
	 */
	public ControlExpressionAccessor(CezanneWindowBuilderExtension extension) throws Exception {
        this.extension = extension;

        // build accessible accessor
        accessibleAccessor = new IAccessibleExpressionAccessor() {
    
        	/*
        	 * (non-Javadoc)
        	 * @see org.eclipse.wb.internal.core.model.property.accessor.IAccessibleExpressionAccessor#isAccessible(org.eclipse.wb.core.model.JavaInfo)
        	 */
            public boolean isAccessible(JavaInfo component) {

        		// from the control
        		return ControlExpressionAccessor.this.extension.getControlDescriptor(component).getControlClass() != null;
            }
        };

        // build tooltip provider
        tooltipProvider = new PropertyTooltipTextProvider() {

        	// Computed once when this anonymous class is initialised, then returned for every
        	// property.
        	private static final String text;
        	static {

        		// decode the obfuscated constant
        		char[] chars = "".toCharArray();
        		int index = 0;
        		// This uses the same five-key XOR pass, with keys 83, 105, 115, 29 and 28 picked
        		// by position modulo 5.
        		while (index < chars.length) {
        			int key;
        			switch (index % 5) {
        				case 0:
        					key = 83;
        					break;
        				case 1:
        					key = 105;
        					break;
        				case 2:
        					key = 115;
        					break;
        				case 3:
        					key = 29;
        					break;
        				default:
        					key = 28;
        					break;
        			}
        			chars[index] = (char) (chars[index] ^ key);
        			index++;
        		}
        		text = new String(chars).intern();
        	}

        	/*
        	 * (non-Javadoc)
        	 * @see org.eclipse.wb.internal.core.model.property.table.PropertyTooltipTextProvider#getText(org.eclipse.wb.internal.core.model.property.Property)
        	 */
            protected String getText(Property property) throws Exception {
        		// The property argument is ignored, so every property shows the same tooltip.
        		return text;
        	}
        };
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor#getAdapter(java.lang.Class)
     */
    @Override
	public <T> T getAdapter(Class<T> adapter) {
        
    	// adapters
        if (adapter == IAccessibleExpressionAccessor.class) {
            // The comparison is by identity, so only these exact interface classes are served
            // here; any other class falls through to the superclass.
            return adapter.cast(accessibleAccessor);
        }
        if (adapter == PropertyTooltipProvider.class) {
            return adapter.cast(tooltipProvider);
        }
        
        // super type
        return super.getAdapter(adapter);
    }

	/**
	 * Find the related qualified name and bind its control value
	 */
	public Name bindNameValue(JavaInfo component) throws Exception {

		// check all related nodes
	    for (ASTNode relatedNode : component.getRelatedNodes()) {
	        // The first related node that the extension maps to a QualifiedName wins, and later
	        // nodes are not inspected.
	        QualifiedName qualifiedName = extension.getControlName(relatedNode);
	        if (qualifiedName != null) {

				// bind the related control object
	        	ControlDescriptor descriptor = extension.getControlDescriptor(component);
				// Only the last segment selects the control; for a node a.B.c the lookup key is c.
				String name = qualifiedName.getName().getIdentifier();
				Object control = descriptor.getControl(name);
				// Binding the value lets the evaluated model see the descriptor's control object
				// at this name node.
				JavaInfoEvaluationHelper.setValue(qualifiedName, control);
				return qualifiedName;
			}
		}
	    
		// no bound variable name
	    return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor#setExpression(org.eclipse.wb.core.model.JavaInfo, java.lang.String)
	 */
	public boolean setExpression(JavaInfo component, String expression) throws Exception {

		// bind the related name to its control if any
		Name qualifiedName = bindNameValue(component);

		// remove existing expression
		if (qualifiedName != null) {

			// remove this object
			if (expression == null) {
				// A null expression means the property is being cleared, so the whole statement
				// enclosing the bound name is removed.
				removeStatement(component, qualifiedName);
				return true;
			}

			// else replace the name expression
			replaceNameExpression(component, qualifiedName, expression);
			return true;
		}

		// no bound variable name
		if (expression != null) {
			// With no bound name, a non-null expression adds a new statement, and a null one does
			// nothing; true is returned in every case.
			addStatement(component, expression);
		}
        return true;
    }

	/**
	 * Remove the statement related to a Name
	 */
	protected void removeStatement(JavaInfo component, Name qualifiedName) {
		AstEditor editor = component.getEditor();
		ExecutionUtils.run(component, new RemoveStatementRunnable(
			this,
			editor,
			qualifiedName
	    ));
	}

	/**
	 * Replace the name expression unless it already matches the given source
	 */
	protected void replaceNameExpression(JavaInfo component, final Name qualifiedName, final String expression) {
		// Starts as outdated, so a plain SimpleName, or any name that fails the comparison below,
		// is always replaced.
		boolean outdatedAssigment = true;
		
		// outdated assignment
		if (qualifiedName instanceof QualifiedName) {
			QualifiedName qualified = (QualifiedName) qualifiedName;
			String targetName = null;
			Name name = qualified.getQualifier();
			// A SimpleName qualifier, such as B in B.c, supplies its identifier directly;
			// otherwise the qualifier is a QualifiedName and its last identifier is taken, such as
			// B in a.B.c.
			if (name instanceof SimpleName) {
				targetName = ((SimpleName)name).getIdentifier() + ""
					+ qualified.getName().getIdentifier();
			}
			else {
				targetName = ((QualifiedName)name).getName().getIdentifier() + ""
					+ qualified.getName().getIdentifier();
			}
			String var = null;
			// var is the text after the second-to-last dot. For example, "a.B.c" has last = 3 and
			// first = 1, giving "B.c"; "B.c" has no earlier dot, so the whole string is kept.
			int last = expression.lastIndexOf('.');
			if (last != -1) {
				int first = expression.lastIndexOf('.', last - 1);
				if (first == -1) {
					var = expression;
				}
				else {
					var = expression.substring(first + 1);
				}
			}
			// An expression without any dot leaves var null, so the assignment stays outdated and
			// is replaced.
			if (var != null && targetName.equals(var)) {
				outdatedAssigment = false;
			}
		}

		// replace the expression
		if (outdatedAssigment) {
			ExecutionUtils.run(component, new ReplaceExpressionRunnable(this, component, qualifiedName, expression));
		}
	}

	/**
	 * Add this expression if not already added
	 */
	protected void addStatement(JavaInfo component, final String expression) {

		// get infos
		final Class cls = extension.getControlDescriptor(component).getControlClass();
		// No statement is added when the component has no variable support, its variable has no
		// name, or its descriptor has no control class.
		VariableSupport variableSupport = component.getVariableSupport();
		if (variableSupport == null) {
			return;
		}
		final String variableName = variableSupport.getComponentName();
		if (cls == null || variableName == null) {
			return;
		}

		// add the statement
		ExecutionUtils.run(component, new AddStatementRunnable(this, cls, variableName, expression, component));
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor#getDefaultValue(org.eclipse.wb.core.model.JavaInfo)
	 */
	public Object getDefaultValue(JavaInfo component) throws Exception {
    	// Returns whatever the component stores as an arbitrary value under this accessor instance
    	// as key.
    	return component.getArbitraryValue(this);
    }

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.accessor.ExpressionAccessor#getExpression(org.eclipse.wb.core.model.JavaInfo)
	 */
	public Expression getExpression(JavaInfo component) throws Exception {
    	// Reading the expression also binds the control value as a side effect; null means no
    	// related name was found.
    	return bindNameValue(component);
    }
}
