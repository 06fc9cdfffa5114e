package de.torrito.cezanne.windowbuilder;

import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes the control of a look and feel for the designer: the class whose static method binds a control
 * (a constant) to a component in the source, and the class holding the constants offered for it.
 */
@CodeGroup("cezanne-windowbuilder")
public class ControlDescriptor {

	/**
	 * The class called in the source to bind a control to a component, <code>null</code> if none
	 */
	protected final Class<?> controlClass;

	/**
	 * The class whose public static fields are the controls, <code>null</code> if none
	 */
	protected final Class<?> constantsClass;

	/**
	 * The type each control of the constants class implements
	 */
	protected final Class<?> valueType;

	/**
	 * Create the descriptor
	 * 
	 * @param controlClass
	 *            The class called in the source, <code>null</code> if none.
	 * @param constantsClass
	 *            The class holding the controls, <code>null</code> if none.
	 * @param valueType
	 *            The type of the controls.
	 */
	public ControlDescriptor(Class<?> controlClass, Class<?> constantsClass, Class<?> valueType) {
		this.controlClass = controlClass;
		this.constantsClass = constantsClass;
		this.valueType = valueType;
	}

	/**
	 * @return The class called in the source to bind a control, <code>null</code> if none.
	 */
	public Class<?> getControlClass() {
		return controlClass;
	}

	/**
	 * @return The class holding the controls, <code>null</code> if none.
	 */
	public Class<?> getConstantsClass() {
		return constantsClass;
	}

	/**
	 * @return The type of the controls.
	 */
	public Class<?> getValueType() {
		return valueType;
	}

	/**
	 * Return the control held by the constant of the name
	 * 
	 * @param name
	 *            The name of a constant of the constants class.
	 * @return Its value, <code>null</code> if there is no such constant.
	 */
	public Object getControl(String name) {
		Field field = getConstant(name);
		if (field == null) {
			return null;
		}
		try {
			// getConstant hands back only static fields, so the null receiver is ignored here.
			return field.get(null);
		} catch (IllegalAccessException e) {
			// A public field of a class that cannot be accessed counts as absent, just like a
			// missing constant.
			return null;
		}
	}

	/**
	 * Return the names of the constants whose values implement all expected interfaces
	 * 
	 * @param expectedInterfaces
	 *            The types (<code>Class</code>) a value must implement; <code>null</code> entries are skipped.
	 * @return The names, in declaration order.
	 */
	public String[] getMatchingValues(List<?> expectedInterfaces) {
		List<String> names = new ArrayList<String>();
		if (constantsClass != null) {
			// getFields lists public fields only, inherited ones included.
			for (Field field : constantsClass.getFields()) {
				// Instance fields are skipped before the lookup, since getControl would give null
				// for them anyway.
				if (!Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = getControl(field.getName());
				// A constant holding null is never offered, whatever the expected interfaces are.
				if (value != null && matches(value, expectedInterfaces)) {
					names.add(field.getName());
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Whether a value implements all expected interfaces
	 */
	protected boolean matches(Object value, List<?> expectedInterfaces) {
		for (Object expected : expectedInterfaces) {
			// Entries that are not a Class are ignored, so an empty or Class-free list matches
			// every value.
			if (expected instanceof Class && !((Class<?>) expected).isInstance(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The public static field of the name, <code>null</code> if none
	 */
	protected Field getConstant(String name) {
		// Without a constants class there are no controls at all, for any name.
		if (constantsClass == null || name == null) {
			return null;
		}
		try {
			Field field = constantsClass.getField(name);
			// A public instance field of that name counts as no constant.
			return Modifier.isStatic(field.getModifiers()) ? field : null;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
