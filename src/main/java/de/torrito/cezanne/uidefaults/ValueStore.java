package de.torrito.cezanne.uidefaults;

import de.torrito.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Used as the value store inside the UIDefaults resolver.
 */
@CodeGroup("cezanne-core")
public class ValueStore {
	// === Locals

	/**
	 * Map storing key + value entries.
	 */
	protected Map<String, Object> entries;

	// === Access

	/**
	 * Get the denoted contained entry.
	 *
	 * @param name   The name of an entry.
	 *
	 * @return The value of the named entry, or null if there is no entry
	 * 	bound to that name.
	 */
	public Object get(String name) {
		if (entries == null) {
			return null;
		} else {
			return entries.get(name);
		}
	}

	/**
	 * Bind the denoted value to the denoted name.
	 *
	 * @param  name  The name of the value entry.
	 * @param  value  The value bound to the name.
	 *
	 * @return The previous value stored at that point, if any.
	 */
	public Object put(String name, Object value) {
		if (entries == null) {
			entries = new HashMap<String, Object>();
		}
		return entries.put(name, value);
	}

	/**
	 * Retrieve the list of defined keys in the table.
	 *
	 * @return The list of keys defined in this table.
	 */
	public Set<String> keys() {
		if (entries == null) {
			return Collections.emptySet();
		} else {
			return entries.keySet();
		}
	}

}
