package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.IOException;

/**
 * An output of <code>int</code> values, each written as four bytes, most significant first.
 */
@CodeGroup("cezanne-util")
public interface IntOutput {

	/**
	 * Writes one value.
	 */
	void writeInt(int value) throws IOException;

	/**
	 * Writes all values of the array.
	 */
	void writeInts(int[] values) throws IOException;

	/**
	 * Writes <code>length</code> values of the array starting at <code>start</code>.
	 */
	void writeInts(int[] values, int start, int length) throws IOException;
}
