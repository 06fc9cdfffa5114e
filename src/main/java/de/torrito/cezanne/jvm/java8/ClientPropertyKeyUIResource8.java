/*
 * Identifier subclass that doubles as a Swing UI client property key, and whose create method
 * ignores both of its arguments.
 */
package de.torrito.cezanne.jvm.java8;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.Identifier;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import sun.swing.UIClientPropertyKey;

@ReflectionTarget
@CodeGroup("cezanne-jvm")
@CezanneReferenceInfo(id=297, target=CezanneReferenceTarget.JVM)
public class ClientPropertyKeyUIResource8 extends Identifier implements UIClientPropertyKey {
	
	@ReflectionTarget
	public ClientPropertyKeyUIResource8() {
		super();
	}

	@Override
	public Identifier create(Object source, Class<Identifier> type) {
		// Each call builds a new object, so no two results are the same reference.
		return new ClientPropertyKeyUIResource8();
	}

}
