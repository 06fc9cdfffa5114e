/*
 * Converts null to identity-unique sentinel objects and back, so null can travel where it is not
 * allowed.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Replaces <code>null</code> by sentinel values and back.
 */
@CodeGroup("cezanne-core")
public class NullSentinels {

	/**
	 * A private Object instance that no caller can create. This makes unwrapNull's identity test
	 * exact.
	 */
	protected static final Object NULL_VALUE = new Object();
	/**
	 * new String() creates a distinct instance, not the interned literal "". An empty string
	 * supplied by a caller is therefore not mistaken for a wrapped null.
	 */
	protected static final String EMPTY_STRING = new String();

	public static Object wrapNull(final Object o) {
		if (o == null) return NULL_VALUE;
		return o;
	}

	public static Object unwrapNull(final Object o) {
		if (o == NULL_VALUE) return null;
		return o;
	}

	public static String wrapNullString(final String string) {
		if (string == null) return EMPTY_STRING;
		return string;
	}

	@SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification = "identity is required")
	public static String unwrapNullString(final String string) {
		// Compares identity on purpose, because only the sentinel instance means null.
		if (string == EMPTY_STRING) return null;
		return string;
	}

}
