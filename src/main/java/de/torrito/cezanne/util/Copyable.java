/*
 * Cloneable types whose clone is public and throws no checked exception.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public interface Copyable extends Cloneable {
	public Object clone();
}
