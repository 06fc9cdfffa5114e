/*
 * Mutable int box, so an int can be changed through a shared reference.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class IntHolder {

	protected int value;

	public IntHolder(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(final int value) {
		this.value = value;
	}

}
