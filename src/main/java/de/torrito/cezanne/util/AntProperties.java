/*
 * Stores string values with references to other keys already expanded and, when list management is
 * on, collects repeated values for one key. Expansion runs inside put against what the map holds
 * at that moment, so a reference resolves only if its key was stored earlier. getProperty reads
 * back a string or the first string of a collected list, and otherwise asks the defaults.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Java properties that expand references to other properties within <code>String</code> values.
 * <p>
 * When lists are managed, adding a value for an existing key collects the previous and the added
 * values in a <code>List</code>; <code>getProperty</code> then returns the first element of that list.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class AntProperties extends Properties {
	protected static final CezanneLogger LOG = CezanneLogger.getLogger(AntProperties.class);
	private static final long serialVersionUID = 1L;

	protected static final Pattern VARIABLE_PATTERN = Pattern.compile(decode(""));

	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	/**
	 * When true, a second put for a key yields a List of the old and new values in order.
	 */
	protected boolean manageLists;

	public AntProperties() {
		this(false, false);
	}

	public AntProperties(boolean useSystemProperties, boolean manageLists) {
		this.manageLists = manageLists;
		// setProperty calls put, so copied system properties are expanded and collected like any
		// other entry.
		if (useSystemProperties)
			for (Map.Entry<Object, Object> entry : CezanneJVMInternals.get().getSystemProperties().entrySet())
				if (entry.getKey() instanceof String && entry.getValue() instanceof String)
					setProperty((String) entry.getKey(), (String) entry.getValue());
	}

	@Override
	public String getProperty(String key) {
		Object value = get(key);
		if (value instanceof String)
			return (String) value;
		// Lists exist only with manageLists; an empty list or a non-String first element falls
		// through to the defaults.
		if (value instanceof List) {
			List<?> valueList = (List<?>) value;
			if (valueList.size() > 0) {
				Object firstValue = valueList.get(0);
				if (firstValue instanceof String)
					return (String) firstValue;
			}
		}
		return defaults != null ? defaults.getProperty(key) : null;
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		value = expandVariables(key, value);
		if (manageLists) {
			// With lists managed, null is returned instead of the old value. Example: put a=x,
			// then a=y maps a to [x, y]; a later a=z appends to that same list.
			Object previousEntry = super.put(key, value);
			if (previousEntry == null)
				return null;
			if (previousEntry instanceof List<?>) {
				List<Object> stringList = (List<Object>) previousEntry;
				stringList.add(value);
				super.put(key, stringList);
				return null;
			}
			if (previousEntry instanceof String) {
				List<Object> stringList = new ArrayList<Object>();
				stringList.add(previousEntry);
				stringList.add(value);
				super.put(key, stringList);
				return null;
			}
			throw new IllegalArgumentException(MESSAGES[0] + previousEntry + MESSAGES[1]);
		}
		return super.put(key, value);
	}

	protected Object expandVariables(Object key, Object value) {
		if (!(value instanceof String))
			return value;
		String string = (String) value;
		try {
			Matcher m = VARIABLE_PATTERN.matcher(string);
			while (m.find()) {
				String fullKey = m.group(1);
				String shortKey = fullKey;
				// The group is cut down to the key by dropping its first two characters and its
				// last one; a 6-character group gives the characters at indices 2 to 4.
				shortKey = shortKey.substring(2, shortKey.length() - 1);
				Object resolved = get(shortKey);
				String replacement = fullKey;
				// An unknown key leaves the reference text as it was; a List value is inserted
				// through its toString.
				if (resolved != null)
					replacement = resolved.toString();
				string = string.replace(fullKey, replacement);
			}
			return string;
		} catch (Exception e) {
			LOG.info(this, MESSAGES[2], value, key, e);
			return string;
		}
	}

	/** Reverses the XOR encoding of the message strings. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i=0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
