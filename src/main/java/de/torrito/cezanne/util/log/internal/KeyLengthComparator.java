/*
 * Orders level patterns longest first, so levelFor's first prefix match is the most specific
 * configured pattern.
 */
package de.torrito.cezanne.util.log.internal;

import java.util.Comparator;

/**
 * Compares {@link String}s by length, longest first.
 */
class KeyLengthComparator implements Comparator<String> {

	final CezanneInternalLoggingFacility outer;

	KeyLengthComparator (CezanneInternalLoggingFacility outer) {
		this.outer = outer;
	}

	@Override
	public int compare (String string1, String string2) {
		return string2.length() - string1.length();
	}
}
