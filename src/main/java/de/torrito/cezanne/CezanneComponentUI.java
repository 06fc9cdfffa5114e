package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * A part that takes part in the painting of a context (e.g. an icon drawn with it) and offers named properties to it.
 */
@CodeGroup("cezanne-core")
public interface CezanneComponentUI {
	
	/**
	 * @param key the property name
	 * @return the property value, or null
	 */
	Object getProperty(String key);
	
}
