package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names of the state bits of {@link CezanneState}, to read state sets from the theme and to write them.
 * A state set is written as names separated by ',' (or '|', '+', spaces); an empty set is 0.
 */
@CodeGroup("cezanne-core")
public class CezanneStateFormat {
	
	/** The format of the standard states. */
	public static final CezanneStateFormat STANDARD = new CezanneStateFormat();
	
	/**
	 * Insertion order fixes the order of the names that format writes.
	 */
	protected final Map<String, Integer> states = new LinkedHashMap<String, Integer>();
	
	public CezanneStateFormat() {
		states.put("DISABLED", Integer.valueOf(CezanneState.DISABLED));
		states.put("ROLLOVER", Integer.valueOf(CezanneState.ROLLOVER));
		states.put("PRESSED", Integer.valueOf(CezanneState.PRESSED));
		states.put("FOCUSED", Integer.valueOf(CezanneState.FOCUSED));
		states.put("SELECTED", Integer.valueOf(CezanneState.SELECTED));
		states.put("INVALID", Integer.valueOf(CezanneState.INVALID));
	}
	
	/**
	 * @param name a state name, ignoring case
	 * @return its bit
	 * @throws IllegalArgumentException for an unknown name
	 */
	public int getState(String name) {
		// Upper-casing with the English locale keeps parsing independent of the default locale.
		// Example: " focused " gives 8.
		Integer bit = states.get(name.trim().toUpperCase(Locale.ENGLISH));
		if (bit == null) {
			throw new IllegalArgumentException(name);
		}
		return bit.intValue();
	}
	
	/**
	 * @param text state names, may be null
	 * @return the bits of the named states
	 */
	public int parse(String text) {
		int result = 0;
		if (text == null) {
			return result;
		}
		// A run of separators counts as one, e.g. "rollover | focused" gives 2 | 8 = 10. A leading
		// separator yields an empty first part, which is skipped.
		for (String part : text.split("[,|+\\s]+")) {
			if (!part.isEmpty()) {
				// One unknown name makes the whole parse throw IllegalArgumentException.
				result |= getState(part);
			}
		}
		return result;
	}
	
	/**
	 * @param state state bits
	 * @return the names of the set bits, separated by ','
	 */
	public String format(int state) {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, Integer> entry : states.entrySet()) {
			// Bits without a name (0x20, 0x40, 0x80) are left out, so format(0xA2) gives
			// "ROLLOVER" and format(0) gives "".
			if ((state & entry.getValue().intValue()) != 0) {
				if (result.length() > 0) {
					result.append(',');
				}
				result.append(entry.getKey());
			}
		}
		return result.toString();
	}
	
}
