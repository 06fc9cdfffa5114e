/*
 * Describes a setting whose value is a list, keeping the element class beside it.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.List;

@CodeGroup("cezanne-util")
public class ListSetting<T> extends Setting<List<T>> {
	protected Class<T> elementType;
	
	public ListSetting(String name, Class<T> elementType) {
		this(name, null, elementType);
	}
	
	public ListSetting(String name, String label, Class<T> elementType) {
		// Passes a null value type, no default, no bounds and non-persistent; the element class is
		// kept separately.
		super(name, label, null, null, false, null, null);
		this.elementType = elementType;
	}
	public Class<T> getElementType() {
		return this.elementType;
	}
}
