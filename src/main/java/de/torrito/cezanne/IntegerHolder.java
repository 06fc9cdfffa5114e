/*
 * A mutable box for a possibly null Integer; isUnset reports whether no value is held.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class IntegerHolder {
	
	protected Integer value;
	
	public IntegerHolder() {
	}
	
	public Integer getValue() {
		return value;
	}
	public void setValue(Integer value) {
		this.value = value;
	}
	
	public boolean isUnset() {
		return value == null;
	}
	
}
