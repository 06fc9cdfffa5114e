package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * An object the theme creates from an element (color, image, image filter, condition, function):
 * it gets its id, its parent object and the element's parameters.
 *
 * @param <T> the object type
 */
@CodeGroup("cezanne-core")
public interface CezanneThemeObject<T> {
	
	/**
	 * @param id the id of the object in the theme
	 */
	void setCezanneId(String id);
	
	/**
	 * @param parent the object this one inherits from, or null
	 */
	void setParent(T parent);
	
	/**
	 * Applies the parameters of the element; each read parameter is removed from the map.
	 */
	void setParameters(ThemedPropertyMap parameters);
	
}
