/*
 * Privileged action that builds a default value by reflection from the class name, optional method
 * name and arguments held in a ReflectiveDefaultValue.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.CezanneReflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;

class ReflectiveDefaultAction implements PrivilegedAction {
	
	/**
	 * Supplies the class name, the optional method name, the arguments and the type mapping.
	 */
	final ReflectiveDefaultValue owner;

	ReflectiveDefaultAction(ReflectiveDefaultValue owner) {
		this.owner = owner;
	}

	@Override
	public Object run() {
		try {
			Class<?> c = CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), owner.className);
			// A method name means a call to that method; otherwise the class constructor is used.
			if (owner.methodName != null) {
				Class<?>[] types = owner.getArgumentTypes(owner.argvalues);
				Method m = CezanneReflection.getMethod2(c, owner.methodName, types);
				// c is passed as the receiver, the same as for a static call on that class.
				return CezanneReflection.invoke2(m, c, owner.argvalues);
			}
			// Argument types come from getArgumentTypes, so a constructor taking primitives can
			// match boxed values.
			Constructor<?> constr = CezanneReflection.getConstructor2(c, owner.getArgumentTypes(owner.argvalues));
			return CezanneReflection.newInstance3(constr, owner.argvalues);
		} catch (Exception e) {
			// Any reflection failure turns into a null default.
			return null;
		}
	}

}
