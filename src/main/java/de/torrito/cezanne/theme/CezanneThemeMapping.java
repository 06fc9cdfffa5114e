package de.torrito.cezanne.theme;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The named objects of a theme (styles, values, ...) as the theme parser stored them.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeMapping {

	/**
	 * Read and written only in the synchronized methods, so the instance lock guards it. HashMap
	 * accepts null names and values.
	 */
	protected final Map<String, Object> objects = new HashMap<String, Object>();

	/**
	 * Returns the object of a name.
	 *
	 * @param name The name.
	 * @return The object, or <code>null</code> if the theme has none of that name.
	 */
	public synchronized Object get(String name) {
		return objects.get(name);
	}

	/**
	 * Stores an object under a name, replacing the one stored before.
	 *
	 * @param name The name.
	 * @param object The object.
	 * @return The object stored before, or <code>null</code>.
	 */
	public synchronized Object put(String name, Object object) {
		// A null return means either that no entry existed or that null was stored under the name.
		return objects.put(name, object);
	}
}
