/*
 * Holds what is needed to build a property default by reflection and produces it by running
 * ReflectiveDefaultAction under the stored AccessControlContext. CezanneProperty calls resolve
 * once and keeps the result.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.security.AccessControlContext;
import java.security.AccessController;

import javax.swing.plaf.ColorUIResource;

@CodeGroup("cezanne-core")
public class ReflectiveDefaultValue<T> {

	/**
	 * Passed to AccessController.doPrivileged, so the reflective call runs with this context's
	 * permissions.
	 */
	protected AccessControlContext accessContext;
	protected String className;
	protected String methodName;
	protected Object[] argvalues;

	/**
	 * The laf argument is not used in producing the value.
	 */
	@CezanneReferenceInfo(id=321, target=CezanneReferenceTarget.DYNAMIC, enabled=true)
	public T resolve(CezanneLookAndFeel laf) {
		return (T)AccessController.doPrivileged(new ReflectiveDefaultAction(this), accessContext);
	}

	/**
	 * Maps each argument to the parameter type used for reflective lookup.
	 */
	protected Class<?>[] getArgumentTypes(Object[] argvalues) {
		// A null array gives null types, which are passed straight on to the method or constructor
		// lookup.
		if (argvalues == null)
			return null;

		Class<?>[] types = new Class<?>[argvalues.length];
		for (int i = 0; i < argvalues.length; i++) {
			Object v = argvalues[i];
			Class<?> c = v == null ? null : v.getClass();
			// Integer and Boolean map to int and boolean, and ColorUIResource maps to Color; for
			// example {5, true, a ColorUIResource} gives {int, boolean, Color}. Any other value
			// keeps its runtime class.
			if (c == Integer.class)
				types[i] = Integer.TYPE;
			else if (c == Boolean.class)
				types[i] = Boolean.TYPE;
			else if (argvalues[i] instanceof ColorUIResource)
				types[i] = Color.class;
			else
				types[i] = argvalues[i].getClass();
		}
		return types;
	}

}
