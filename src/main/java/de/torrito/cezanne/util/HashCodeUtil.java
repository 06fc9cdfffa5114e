package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Array;

/**
 * Supplier methods for <code>hashCode</code>methods that give a good distribution of hash values for data typically to be placed in hash tables.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class HashCodeUtil {

	/**
	 * A non-zero initial value for a hash code, to which other hash codes will be added.
	 * @param forClass the class for the hash code
	 * @return a seed for a hash code of a class 
	 */
	@PrivateAPI
	public static int seed(final Class<?> forClass) {
		return HashCodeUtil.hash(23, forClass);
	}

	@PrivateAPI
	public static int hash(int seed, final boolean b) {
		return scramble(seed) + Boolean.valueOf(b).hashCode();
	}

	@PrivateAPI
	public static int hash(int seed, final byte b) {
		return scramble(seed) + b;
	}

	@PrivateAPI
	public static int hash(int seed, final char c) {
		return scramble(seed) + c;
	}

	@PrivateAPI
	public static int hash(int seed, final short s) {
		return scramble(seed) + s;
	}

	@PrivateAPI
	public static int hash(int seed, final int n) {
		return scramble(seed) + n;
	}

	@PrivateAPI
	public static int hash(int seed, final long l) {
		return scramble(seed) + (int) (l ^ (l >>> 32));
	}

	@PrivateAPI
	public static int hash(int seed, final float f) {
		return scramble(seed) + Float.floatToIntBits(f);
	}

	@PrivateAPI
	public static int hash(int seed, final double d) {
		return hash(seed, Double.doubleToLongBits(d));
	}

	@PrivateAPI
	public static int hash(int seed, final Object object) {
		int result = seed;
		if (object == null) {
			result = hash(result, 0);
		} else if (object.getClass().isArray()) {
			final int length = Array.getLength(object);
			for (int idx = 0; idx < length; ++idx) {
				final Object item = Array.get(object, idx);
				result = hash(result, item);
			}
		} else {
			result = hash(result, object.hashCode());
		}
		return result;
	}

	protected static int scramble(final int seed) {
		return 37 * seed;
	}

}
