package de.torrito.cezanne.util.log;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Formats values for log messages: durations, byte data and short descriptions of objects.
 */
@CodeGroup("cezanne-util")
public class LogFormatter {

	/**
	 * The unit a duration is written in.
	 */
	public enum DurationUnit {
		/** Milliseconds. */
		MILLIS,
		/** The largest of nanoseconds, microseconds, milliseconds and seconds that keeps the value at 1 or more. */
		AUTO
	}

	/**
	 * Appends the given duration in the given unit, with three decimals, and the unit's symbol.
	 */
	public static void appendDuration(StringBuilder builder, long nanos, DurationUnit unit) {
		long abs = Math.abs(nanos);
		// MILLIS always writes milliseconds. AUTO writes 999 as "999 ns", 1500 as "1.500 µs",
		// 1500000 as "1.500 ms" and 2500000000 as "2.500 s"; the sign is kept.
		if (unit == DurationUnit.MILLIS || (abs >= 1000000L && abs < 1000000000L)) {
			appendScaled(builder, nanos, 1e6, "ms");
		} else if (abs < 1000L) {
			builder.append(nanos).append(" ns");
		} else if (abs < 1000000L) {
			appendScaled(builder, nanos, 1e3, "\u00b5s");
		} else {
			appendScaled(builder, nanos, 1e9, "s");
		}
	}

	protected static void appendScaled(StringBuilder builder, long nanos, double divisor, String symbol) {
		// Locale.ROOT keeps the point as the decimal separator whatever the default locale is.
		builder.append(String.format(Locale.ROOT, "%.3f", nanos / divisor)).append(' ').append(symbol);
	}

	/**
	 * Returns a short description of the given object: its class, its name if it has one, and its identity.
	 */
	public static String describe(Object object) {
		if (object == null) {
			// Gives the text "null".
			return String.valueOf(object);
		}
		if (object instanceof Class) {
			return ((Class<?>) object).getName();
		}
		StringBuilder builder = new StringBuilder(object.getClass().getName());
		String name = null;
		if (object instanceof Named) {
			name = ((Named) object).getName();
		} else if (object instanceof Component) {
			name = ((Component) object).getName();
		}
		if (name != null) {
			builder.append('(').append(name).append(')');
		}
		// The identity hash is used, so an overridden hashCode() has no effect. The output has the
		// form "javax.swing.JButton(ok)@" followed by hex digits.
		return builder.append('@').append(Integer.toHexString(System.identityHashCode(object))).toString();
	}

	/**
	 * Returns the given bytes as text in the given character set, or as hex digits if that character set is not
	 * supported.
	 */
	public static String format(byte[] data, String charsetName) {
		try {
			return new String(data, charsetName);
		} catch (UnsupportedEncodingException e) {
			return format(data);
		}
	}

	/**
	 * Returns the given bytes as hex digits, separated by blanks.
	 */
	public static String format(byte[] data) {
		StringBuilder builder = new StringBuilder(data.length * 3);
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				builder.append(' ');
			}
			// The mask is needed because bytes are signed: -1 >> 4 is still -1, and masking gives
			// 15. The bytes {0x0a, -1} give "0a ff".
			builder.append(Character.forDigit((data[i] >> 4) & 0xf, 16)).append(Character.forDigit(data[i] & 0xf, 16));
		}
		return builder.toString();
	}
}
