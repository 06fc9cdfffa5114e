/*
 * Pins down how ProductVersion splits a version text into major, minor and micro numbers plus a
 * qualifier that carries a release type and number. It also covers how versions are ordered, how
 * partial comparisons skip the parts they are not given, and which texts are rejected.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProductVersionTest {

	@Test
	void parsesNumbersAndKeepsTheQualifier() {
		final ProductVersion v = new ProductVersion("2.1.3-beta2");
		assertEquals(2, v.getMajor());
		assertEquals(1, v.getMinor());
		assertEquals(3, v.getMicro());
		// The qualifier keeps its leading dash, and "beta2" splits into type BETA and release
		// number 2.
		assertEquals("-beta2", v.getQualifier());
		assertEquals(ProductVersion.ReleaseType.BETA, v.getReleaseType());
		assertEquals(2, v.getReleaseNumber());
		assertEquals("2.1.3-beta2", v.getFullVersion());
		// Missing parts count as zero, so "17" becomes 17.0.0 and even the empty text gives 0.0.0.
		assertEquals("17.0.0", new ProductVersion("17").getFullVersion());
		assertEquals("0.0.0", new ProductVersion("").getFullVersion());
	}

	@Test
	void ordersByNumbersThenReleaseTypeThenReleaseNumber() {
		// Parts compare as numbers, not as text: minor 10 beats minor 9, so 1.10 is above 1.9.9.
		assertTrue(new ProductVersion("1.10").compareTo(new ProductVersion("1.9.9")) > 0);
		assertTrue(new ProductVersion("2.0-alpha").compareTo(new ProductVersion("2.0-beta")) < 0);
		// Together with the lines around it, this fixes the order alpha, beta, rc, SNAPSHOT and
		// then a plain version with no qualifier.
		assertTrue(new ProductVersion("2.0-rc1").compareTo(new ProductVersion("2.0-SNAPSHOT")) < 0);
		assertTrue(new ProductVersion("2.0-SNAPSHOT").compareTo(new ProductVersion("2.0")) < 0);
		// The part after the underscore is compared as a number, so 292 is above 45.
		assertTrue(new ProductVersion("1.8.0_292").compareTo(new ProductVersion("1.8.0_45")) > 0);
		assertEquals(new ProductVersion("3.1.0"), new ProductVersion(3, 1, 0, ProductVersion.ReleaseType.FINAL, 0));
		assertEquals("4.0.0-beta1", new ProductVersion(4, 0, 0, ProductVersion.ReleaseType.BETA, 1).getFullVersion());
	}

	@Test
	void comparesWithPartsIgnoringWhatIsLeftOut() {
		final ProductVersion v = new ProductVersion("17.0.2+8");
		// Comparing with a major number alone looks only at 17 against 9, whatever follows.
		assertTrue(v.compareTo(9) > 0);
		assertEquals(0, new ProductVersion("1.7.5").compareMajorMinor(1, 7));
		assertTrue(new ProductVersion("1.7.0-rc1").compareVersion(1, 7, 0, ProductVersion.ReleaseType.FINAL, 0) < 0);
		// A null release type leaves the qualifier out, so rc1 counts as equal here, while FINAL
		// on the line above makes it lower.
		assertEquals(0, new ProductVersion("1.7.0-rc1").compareVersion(1, 7, 0, null, 0));
	}

	@Test
	void rejectsTextsThatAreNoVersion() {
		assertThrows(IllegalArgumentException.class, () -> new ProductVersion("abc"));
		assertThrows(IllegalArgumentException.class, () -> new ProductVersion("-1.0"));
		// A number beyond the int range is rejected, like a leading dash or letters.
		assertThrows(IllegalArgumentException.class, () -> new ProductVersion("99999999999"));
		assertThrows(NullPointerException.class, () -> new ProductVersion((String) null));
	}
}
