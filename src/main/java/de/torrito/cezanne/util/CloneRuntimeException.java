/*
 * Builds an unchecked exception that wraps a CloneNotSupportedException, with a message made of
 * two fixed parts around the bean's string form.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * An exception for clone() problems.
 */
@CodeGroup("cezanne-util")
@PrivateAPI
public class CloneRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both parts are produced once, at class initialisation. The constructor puts messages[1]
	 * before the bean and messages[0] after it.
	 */
	private static final String[] messages = new String[] { decode(""), decode("") };

	public CloneRuntimeException(final Object bean, final CloneNotSupportedException cause) {
		super(messages[1] + bean + messages[0], cause);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(final String encoded) {
		// XORs each character with one of five masks, chosen by its position modulo 5, and returns
		// the interned result.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 48;
				break;
			default:
				mask = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
