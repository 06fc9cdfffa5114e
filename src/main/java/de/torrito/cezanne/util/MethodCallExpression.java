/*
 * Holds a method call that is filled in step by step and read through the java.beans.Expression
 * getters, since the superclass gets null target, name and arguments. getMethodName returns the
 * explicit name unless a property name is set, then joins a prefix and the capitalized property;
 * getArguments puts an optional leading integer before the collected arguments.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.beans.Expression;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class MethodCallExpression extends Expression {

	protected Object target;
	protected String methodName;
	protected String propertyName;
	protected Integer leadingArgument;
	protected List<Object> arguments = new ArrayList<>();

	private static final String[] accessorPrefixes = {
		"",
		"",
	};
	
	public MethodCallExpression() {
		super(null, null, null);
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public String getMethodName() {

		if (propertyName == null) {
			return methodName;
		}
		
		// With no arguments the second prefix is used, otherwise the first, so one property name
		// gives different method names for zero-argument and argument-taking calls.
		String accessorPrefix =
			arguments.size() == 0 ? accessorPrefixes[1] : accessorPrefixes[0];
		return accessorPrefix + CezanneJavaUtil.capitalize(propertyName);
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setLeadingArgument(Integer leadingArgument) {
		this.leadingArgument = leadingArgument;
	}

	public Object[] getArguments() {
		
		// Example: leading argument 3 and arguments [a, b] give [3, a, b]; both branches build a
		// new array, so changing it does not touch the list.
		if (leadingArgument != null) {
			Object[] argumentsCopy = new Object[arguments.size() + 1];
			argumentsCopy[0] = leadingArgument;
			for (int i = 0; i < arguments.size(); i++) {
				argumentsCopy[i + 1] = arguments.get(i);
			}
			return argumentsCopy;
		} else {
			return arguments.toArray();
		}
	}

	public void addArgument(Object argument) {
		arguments.add(argument);
	}
}
