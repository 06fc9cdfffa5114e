package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * A font size: absolute ("12", "10.5"), or relative to the size of the parent font: a difference ("+2", "-1.5")
 * or a percentage ("120%").
 */
@CodeGroup("cezanne-util")
public final class FontSize {

	private enum Kind {
		ABSOLUTE, DELTA, PERCENT
	}

	private final Kind kind;
	private final double value;

	private FontSize(final Kind kind, final double value) {
		this.kind = kind;
		this.value = value;
	}

	/** An absolute size in points. */
	public static FontSize fromInt(final int size) {
		return new FontSize(Kind.ABSOLUTE, size);
	}

	/** An absolute size in points. */
	public static FontSize fromDouble(final double size) {
		return new FontSize(Kind.ABSOLUTE, size);
	}

	/**
	 * Parses a size: "12" absolute, "+2" / "-2" difference, "120%" percentage.
	 *
	 * @throws NumberFormatException if the text is no size
	 */
	public static FontSize parse(final String text) {
		final String s = text.trim();
		if (s.endsWith("%")) {
			// The "%" check comes first, so "+20%" is a percentage of 20, not a difference.
			return new FontSize(Kind.PERCENT, Double.parseDouble(s.substring(0, s.length() - 1).trim()));
		}
		if (s.startsWith("+") || s.startsWith("-")) {
			// parseDouble accepts the leading sign, so the stored value keeps it: "-1.5" gives
			// -1.5.
			return new FontSize(Kind.DELTA, Double.parseDouble(s));
		}
		return new FontSize(Kind.ABSOLUTE, Double.parseDouble(s));
	}

	/** Tells whether the sizes relative to a parent font resolve against this one: true for an absolute size. */
	public boolean isRelative() {
		return kind == Kind.ABSOLUTE;
	}

	/** Returns this size given the size of the parent font. */
	public double relativeTo(final double base) {
		switch (kind) {
		case DELTA:
			return base + value;
		case PERCENT:
			// A base of 10 gives 12 for "120%" and also 12 for "+2".
			return base * value / 100d;
		default:
			return value;
		}
	}

	@Override
	public boolean equals(final Object obj) {
		// Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, matching Double.hashCode.
		return obj instanceof FontSize && ((FontSize) obj).kind == kind
				&& Double.compare(((FontSize) obj).value, value) == 0;
	}

	@Override
	public int hashCode() {
		return kind.hashCode() * 31 + Double.hashCode(value);
	}

	@Override
	public String toString() {
		// Whole values print without a fraction: 12.0 gives "12", and 10.5 gives "10.5".
		final String v = value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
		switch (kind) {
		case DELTA:
			// A negative value already carries its "-".
			return value >= 0 ? "+" + v : v;
		case PERCENT:
			return v + "%";
		default:
			return v;
		}
	}
}
