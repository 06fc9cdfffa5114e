package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Performance-optimized string-based utility functions.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneStrings {

	/**
	 * Compares a string with another string. This function also performs
	 * <code>null</code> checks. Very fast string comparison using the hash
	 * code.
	 *
	 * @param a the owner of the <code>equals()</code>
	 * @param b the string passed to <code>equals()</code>
	 *
	 * @return <code>true, if a and b equals</code>
	 */
	@PrivateAPI
	public static boolean equals(String a, String b) {
		if (a == null) {
			return b == null;
		}
		if (b == null) {
			return false;
		}
		if (a == b) {
			return true;
		}
		if (a.hashCode() != b.hashCode()) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * Performs an optimized lower case conversion. Only converts the string
	 * when required, otherwise the owner string is returned as-is. If owner was
	 * not <code>null</code>, the string is made lower case and returned as new
	 * string.
	 *
	 * <p>
	 * The invariant locale is used for the conversion.
	 * </p>
	 *
	 * @param owner the owner of the <code>toLowerCase()</code>, may be
	 *        <code>null</code>
	 *
	 * @return the string in lower case, or <code>null</code>
	 *
	 * @see #convertCase(String, boolean)
	 */
	@PrivateAPI
	public static String toLowerCaseInvariantLocale(String owner) {
		return convertCase(owner, true);
	}

	/**
	 * Performs an optimized upper case conversion. Only converts the string
	 * when required, otherwise the owner string is returned as-is. If owner was
	 * not <code>null</code>, the string is made upper case and returned as new
	 * string.
	 * 
	 * <p>
	 * The invariant locale is used for the conversion.
	 * </p>
	 * 
	 * @param owner the owner of the <code>toUpperCase()</code>, may be
	 *        <code>null</code>
	 * 
	 * @return the string in upper case, or <code>null</code>
	 * 
	 * @see #convertCase(String, boolean)
	 */
	@PrivateAPI
	public static String toUpperCaseInvariantLocale(String owner) {
		return convertCase(owner, false);
	}

	/**
	 *
	 * If owner was not <code>null</code>, the string is made lower case or upper
	 * case as specified, and this string with converted case is returned.
	 *
	 * <p>
	 * The invariant locale is used for the conversion.
	 * </p>
	 *
	 * @param owner the owner of the <code>toLowerCase()/toUpperCase()</code>, may
	 *        be <code>null</code>
	 * 
	 * @param lowerCase the lower case conversion was requested
	 * 
	 * @return the string in the requested case, or <code>null</code>
	 * 
	 * @see #toLowerCaseInvariantLocale(String)
	 * @see #toUpperCaseInvariantLocale(String)
	 */
	public static String convertCase(String owner, boolean lowerCase) {
		if (owner == null) {
			return null;
		}

		// find the last character that changes; none means nothing to convert
		int length = owner.length();
		int firstChange = -1;
		for (int i = length - 1; i >= 0; i--) {
			char c = owner.charAt(i);
			char newChar = lowerCase ? Character.toLowerCase(c) : Character.toUpperCase(c);
			if (newChar != c) {
				firstChange = i;
				break;
			}
		}
		if (firstChange == -1) {
			return owner;
		}
		char[] characters = new char[length];
		owner.getChars(0, length, characters, 0);

		// convert everything up to the last changing character
		for (int i = firstChange; i >= 0; i--) {
			characters[i] = lowerCase ? Character.toLowerCase(characters[i]) : Character.toUpperCase(characters[i]);
		}
		return new String(characters);
	}

	/**
	 * Compares two strings ignoring case.
	 *
	 * <p>
	 * This method is more efficient than
	 * <code>toLowerCaseInvariantLocale(a).equals(toLowerCaseInvariantLocale(b))</code>
	 * because this method does not create intermediate strings and has a
	 * <code>null</code> check built-in. For non ASCII characters, this method
	 * uses the Invariant locale to perform the conversion.
	 * </p>
	 *
	 * @param a a string, may be <code>null</code>
	 * @param b a string, may be <code>null</code>
	 *
	 * @return true, if the strings are equal ignoring case, false otherwise
	 */
	public static boolean equalsCaseInsensitive(String a, String b) {
		if (a == null) {
			return b == null;
		}
		if (b == null) {
			return false;
		}
		final int lenA = a.length();
		if (lenA != b.length()) {
			return false;
		}
		for (int i = lenA - 1; i >= 0; i--) {
			if (Character.toLowerCase(a.charAt(i)) != Character.toLowerCase(b.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares two strings ignoring case. This method has <code>null</code>
	 * checks built in; <code>null</code> is less than any string.
	 *
	 * @param a a string, may be <code>null</code>
	 * @param b a string, may be <code>null</code>
	 *
	 * @return a negative integer, if a is less than b; <br>
	 *         zero, if equal; <br>
	 *         a positive integer, if a is greater than b.
	 */
	public static int compareIgnoreCase(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		} else if (b == null) {
			return 1;
		}
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Null-safe uppercase helper function.
	 *
	 * <p>
	 * If the string is null, the function returns <code>null</code>.
	 * </p>
	 *
	 * @param string the string
	 * @return the string, guaranteed uppercase
	 */
	public static String toUpperCase(String string) {
		if (string == null) {
			return null;
		}
		return string.toUpperCase();
	}

	/**
	 * Case-insensitive null-safe <code>equals</code> function.
	 *
	 * @param a a string, may be <code>null</code>
	 * @param b a string, may be <code>null</code>
	 *
	 * @return true, if strings are equal ignoring case, false otherwise
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null) {
			return b == null;
		}
		return a.equalsIgnoreCase(b);
	}

	/**
	 * Tells whether the whole value matches the regular expression, ignoring case.
	 *
	 * @param regex the regular expression, may be <code>null</code>
	 * @param value the value, may be <code>null</code>
	 *
	 * @return false if either is <code>null</code>
	 * @throws java.util.regex.PatternSyntaxException if the expression is invalid
	 */
	public static boolean matches(String regex, String value) {
		if (regex == null || value == null) {
			return false;
		}
		return java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(value).matches();
	}
}
