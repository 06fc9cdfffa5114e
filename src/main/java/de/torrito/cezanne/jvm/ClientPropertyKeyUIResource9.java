/*
 * Supplies an Identifier subclass that also implements UIClientPropertyKey, so its instances can
 * serve as keys for Swing client properties; create produces them.
 */
package de.torrito.cezanne.jvm;

import de.torrito.cezanne.util.Identifier;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.UIClientPropertyKey;

/**
 * A helper class to create keys for client properties.
 *
 * @see UIClientPropertyKey
 */
@ReflectionTarget
@CodeGroup("cezanne-jvm")
public class ClientPropertyKeyUIResource9 extends Identifier implements UIClientPropertyKey {

	/**
	 * Public no-argument constructor, marked for reflective instantiation.
	 */
	@ReflectionTarget
	public ClientPropertyKeyUIResource9() {}

	@Override
	public Identifier create(Object key, Class<Identifier> genericInformation) {
		// Both arguments are ignored, so each call returns a new instance.
		return new ClientPropertyKeyUIResource9();
	}

}
