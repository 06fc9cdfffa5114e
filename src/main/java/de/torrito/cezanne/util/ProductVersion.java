package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Locale;

/**
 * A version number <code>major[.minor[.micro]][qualifier]</code>, e.g. "2.1.3", "2.1.3-beta2", "1.8.0_292" or
 * "17.0.2+8". The qualifier is kept as written (with its separator); its release type and release number decide the
 * order of versions with equal numbers: alpha &lt; beta &lt; rc &lt; snapshot &lt; final, then by release number.
 * A qualifier of another kind counts as final, with its trailing digits (if any) as the release number.
 */
@CodeGroup("cezanne-util")
public class ProductVersion implements Comparable<ProductVersion> {

	/**
	 * The release types in their order.
	 */
	public enum ReleaseType {
		/**
		 * The declaration order is the order compareTo uses; reordering changes which versions
		 * count as newer.
		 */
		ALPHA, BETA, RC, SNAPSHOT, FINAL
	}

	protected final int major;
	protected final int minor;
	protected final int micro;
	protected final String qualifier;
	protected final ReleaseType releaseType;
	protected final int releaseNumber;

	/**
	 * Parses a version; an empty text is version 0.0.0.
	 *
	 * @param version the version text
	 * @throws NullPointerException if the text is null
	 * @throws IllegalArgumentException if the text does not start with a number
	 */
	public ProductVersion(final String version) {
		// Surrounding whitespace is ignored; a null text throws NullPointerException here.
		final String s = version.trim();
		final int[] numbers = new int[3];
		int i = 0;
		int part = 0;
		if (!s.isEmpty()) {
			while (true) {
				final int start = i;
				while (i < s.length() && Character.isDigit(s.charAt(i))) {
					i++;
				}
				// Text without leading digits, such as "v1" or ".5", is rejected.
				if (i == start) {
					throw new IllegalArgumentException("Invalid version: " + version);
				}
				try {
					// A number too large for an int becomes an IllegalArgumentException.
					numbers[part++] = Integer.parseInt(s.substring(start, i));
				} catch (final NumberFormatException e) {
					throw new IllegalArgumentException("Invalid version: " + version, e);
				}
				if (part < 3 && i + 1 < s.length() && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) {
					i++;
				} else {
					break;
				}
			}
		}
		this.major = numbers[0];
		this.minor = numbers[1];
		this.micro = numbers[2];
		// The qualifier keeps its separator: "2.1.3-beta2" gives "-beta2".
		this.qualifier = s.substring(i);
		final String q = qualifier.toLowerCase(Locale.ROOT);
		if (q.isEmpty()) {
			this.releaseType = ReleaseType.FINAL;
		} else if (q.contains("snapshot")) {
			this.releaseType = ReleaseType.SNAPSHOT;
		} else if (q.contains("alpha")) {
			this.releaseType = ReleaseType.ALPHA;
		} else if (q.contains("beta")) {
			this.releaseType = ReleaseType.BETA;
		} else if (q.contains("rc")) {
			this.releaseType = ReleaseType.RC;
		} else {
			this.releaseType = ReleaseType.FINAL;
		}
		int end = q.length();
		int start = end;
		// The release number is the digits ending the qualifier: "-beta2" gives 2, "_292" gives
		// 292, "+8" gives 8, none gives 0.
		while (start > 0 && Character.isDigit(q.charAt(start - 1))) {
			start--;
		}
		int number = 0;
		if (start < end) {
			try {
				number = Integer.parseInt(q.substring(start, end));
			} catch (final NumberFormatException e) {
				throw new IllegalArgumentException("Invalid version: " + version, e);
			}
		}
		this.releaseNumber = number;
	}

	/**
	 * Creates a version from its parts; the qualifier is derived ("" for a final release, else
	 * "-type" followed by a positive release number).
	 */
	public ProductVersion(final int major, final int minor, final int micro, final ReleaseType releaseType,
			final int releaseNumber) {
		this.major = major;
		this.minor = minor;
		this.micro = micro;
		this.releaseType = releaseType;
		this.releaseNumber = releaseNumber;
		if (releaseType == ReleaseType.FINAL) {
			// A final release with number 292 gets "_292", so it prints as "1.8.0_292".
			this.qualifier = releaseNumber > 0 ? "_" + releaseNumber : "";
		} else {
			// BETA with 2 gives "-beta2"; a release number of 0 or less is left out, giving
			// "-beta".
			this.qualifier = "-" + releaseType.name().toLowerCase(Locale.ROOT) + (releaseNumber > 0 ? releaseNumber : "");
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getMicro() {
		return micro;
	}

	/**
	 * Returns the qualifier as written after the numbers, with its separator; "" if none.
	 */
	public String getQualifier() {
		return qualifier;
	}

	public ReleaseType getReleaseType() {
		return releaseType;
	}

	public int getReleaseNumber() {
		return releaseNumber;
	}

	/**
	 * Returns "major.minor.micro" followed by the qualifier.
	 */
	public String getFullVersion() {
		return major + "." + minor + "." + micro + qualifier;
	}

	/**
	 * Same as {@link #getFullVersion()}.
	 */
	public String toVersionString() {
		return getFullVersion();
	}

	@Override
	public int compareTo(final ProductVersion o) {
		// The qualifier's spelling is ignored, so "1.0-rc1" and "1.0.0-RC1" compare equal.
		int c = Integer.compare(major, o.major);
		if (c == 0) {
			c = Integer.compare(minor, o.minor);
		}
		if (c == 0) {
			c = Integer.compare(micro, o.micro);
		}
		if (c == 0) {
			c = releaseType.compareTo(o.releaseType);
		}
		if (c == 0) {
			c = Integer.compare(releaseNumber, o.releaseNumber);
		}
		return c;
	}

	/**
	 * Compares this version with the given parts; with a null release type only the numbers are compared.
	 *
	 * @return negative, zero or positive as this version is lower, equal or higher
	 */
	public int compareVersion(final int major, final int minor, final int micro, final ReleaseType releaseType,
			final int releaseNumber) {
		int c = compareMajorMinor(major, minor);
		if (c == 0) {
			c = Integer.compare(this.micro, micro);
		}
		// With a null type only major, minor and micro decide.
		if (c == 0 && releaseType != null) {
			c = this.releaseType.compareTo(releaseType);
			if (c == 0) {
				c = Integer.compare(this.releaseNumber, releaseNumber);
			}
		}
		return c;
	}

	/**
	 * Compares the major and minor numbers of this version with the given ones.
	 */
	public int compareMajorMinor(final int major, final int minor) {
		final int c = compareTo(major);
		return c != 0 ? c : Integer.compare(this.minor, minor);
	}

	/**
	 * Compares the major number of this version with the given one.
	 */
	public int compareTo(final int major) {
		return Integer.compare(this.major, major);
	}

	/**
	 * Versions are equal if they compare as equal (a qualifier's spelling does not count).
	 */
	@Override
	public boolean equals(final Object obj) {
		return obj instanceof ProductVersion && compareTo((ProductVersion) obj) == 0;
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields compareTo uses, so versions that are equal have equal hashes.
		return (((major * 31 + minor) * 31 + micro) * 31 + releaseType.ordinal()) * 31 + releaseNumber;
	}

	@Override
	public String toString() {
		return getFullVersion();
	}
}
