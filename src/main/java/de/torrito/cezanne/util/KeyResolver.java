package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Map;

/**
 * Resolves theme keys that refer to values: a reference is written <code>${name}</code>. A key holding a reference
 * is dynamic: its value is known only when the references are resolved.
 */
@CodeGroup("cezanne-util")
public final class KeyResolver {

	private KeyResolver() {
	}

	/**
	 * Tells whether the key holds a reference <code>${...}</code>.
	 */
	public static boolean isDynamic(final String key) {
		if (key == null) {
			return false;
		}
		final int start = key.indexOf("${");
		// A "}" must follow the "${"; "${x" alone is not dynamic.
		return start >= 0 && key.indexOf('}', start + 2) > 0;
	}

	/**
	 * Resolves the key: trims it and replaces each reference by its value from the map. References the map lacks
	 * (or all, if the map is null) stay as written.
	 *
	 * @param values the values of the references, may be null
	 * @param key the key
	 * @return the resolved key, or null for a null key
	 */
	public static String resolve(final Map<String, ?> values, final String key) {
		if (key == null) {
			return null;
		}
		final String k = key.trim();
		if (values == null || !isDynamic(k)) {
			return k;
		}
		final StringBuilder b = new StringBuilder();
		int pos = 0;
		while (true) {
			final int start = k.indexOf("${", pos);
			// The first "}" after "${" ends the name, so "${a${b}}" looks up the name "a${b".
			final int end = start < 0 ? -1 : k.indexOf('}', start + 2);
			if (end < 0) {
				b.append(k, pos, k.length());
				return b.toString();
			}
			final String name = k.substring(start + 2, end);
			b.append(k, pos, start);
			// A key mapped to null is still replaced, by the text "null".
			if (values.containsKey(name)) {
				b.append(values.get(name));
			} else {
				// An unknown reference stays as written. With a=1, "${a}-${b}" gives "1-${b}".
				b.append(k, start, end + 1);
			}
			pos = end + 1;
		}
	}
}
