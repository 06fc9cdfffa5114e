package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * An object whose properties can be read and written by name.
 */
@CodeGroup("cezanne-util")
public interface PropertyHolder {

	/**
	 * Returns the value of the named property.
	 */
	Object getPropertyValue(String propertyName);

	/**
	 * Sets the value of the named property.
	 */
	void setPropertyValue(String propertyName, Object value);
}
