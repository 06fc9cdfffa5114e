/*
 * Checks geometry, path, conversion and lazy-map helpers of CezanneJavaUtil against worked values.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Map;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class CezanneJavaUtilTest {

	@Test
	void insetsAndRightToLeftGeometry() {
		final Rectangle r = new Rectangle(0, 0, 100, 50);
		// With top 1, left 2, bottom 3 and right 4, x moves by 2 and y by 1, width shrinks by 2+4
		// to 94 and height by 1+3 to 46; addInsets then undoes this exactly.
		CezanneJavaUtil.subtractInsets(r, new Insets(1, 2, 3, 4));
		assertEquals(new Rectangle(2, 1, 94, 46), r);
		CezanneJavaUtil.addInsets(r, new Insets(1, 2, 3, 4));
		assertEquals(new Rectangle(0, 0, 100, 50), r);
		final Dimension d = new Dimension(10, 10);
		CezanneJavaUtil.addInsets(d, new Insets(1, 2, 3, 4));
		// On a Dimension the same insets add 6 to the width and 4 to the height.
		assertEquals(new Dimension(16, 14), d);

		final Rectangle part = new Rectangle(10, 5, 20, 10);
		// Mirroring within a 100-wide area puts x at 100 - (10 + 20) = 70; y and size stay.
		CezanneJavaUtil.mirrorBounds(part, new Rectangle(0, 0, 100, 50));
		assertEquals(new Rectangle(70, 5, 20, 10), part);
		final Insets in = new Insets(1, 2, 3, 4);
		CezanneJavaUtil.mirrorInsets(in);
		// Mirroring insets swaps left and right only.
		assertEquals(new Insets(1, 4, 3, 2), in);

		final ComponentOrientation rtl = ComponentOrientation.RIGHT_TO_LEFT;
		// LEADING becomes RIGHT in right-to-left and LEFT in left-to-right, CENTER is unchanged,
		// and mirrorAlignment turns LEADING into TRAILING without any orientation.
		assertEquals(SwingConstants.RIGHT, CezanneJavaUtil.toAbsoluteAlignment(SwingConstants.LEADING, rtl));
		assertEquals(SwingConstants.LEFT, CezanneJavaUtil.toAbsoluteAlignment(SwingConstants.LEADING, ComponentOrientation.LEFT_TO_RIGHT));
		assertEquals(SwingConstants.CENTER, CezanneJavaUtil.toAbsoluteAlignment(SwingConstants.CENTER, rtl));
		assertEquals(SwingConstants.TRAILING, CezanneJavaUtil.mirrorAlignment(SwingConstants.LEADING));
	}

	@Test
	void paths() {
		// A slash ending the first part and one starting the second collapse to one, a missing
		// slash is added, and a null second part yields the first part.
		assertEquals("a/b/c", CezanneJavaUtil.joinPath("a/b/", "/c"));
		assertEquals("a/c", CezanneJavaUtil.joinPath("a", "c"));
		assertEquals("a", CezanneJavaUtil.joinPath("a", null));
		// Going from /themes/a/b to /themes/x/y takes two steps up and then x/y, with a trailing
		// slash; the same directory, with or without a trailing slash, gives "".
		assertEquals("../../x/y/", CezanneJavaUtil.relativePath("/themes/a/b", "/themes/x/y"));
		assertEquals("", CezanneJavaUtil.relativePath("/t/a/", "/t/a"));
	}

	@Test
	void conversionsAndTheirErrorPaths() {
		// Surrounding spaces and upper case are accepted, an empty string means unset and gives
		// null, and any other word throws.
		assertEquals(Boolean.TRUE, CezanneJavaUtil.parseTriStateBoolean(" TRUE "));
		assertNull(CezanneJavaUtil.parseTriStateBoolean(""));
		assertThrows(IllegalArgumentException.class, () -> CezanneJavaUtil.parseTriStateBoolean("yes"));
		// convert returns the parsed number, or the given default when the text does not parse.
		assertEquals(Integer.valueOf(7), CezanneJavaUtil.convert("7", (Integer) null));
		assertEquals(Integer.valueOf(-1), CezanneJavaUtil.convert("x", Integer.valueOf(-1)));
		assertEquals(Float.valueOf(2f), CezanneJavaUtil.toFloat(2, (Float) null));
		// matches is true when the first array starts with the second; a shorter first array
		// fails.
		assertTrue(CezanneJavaUtil.matches(new byte[] { 1, 2, 3 }, new byte[] { 1, 2 }));
		assertFalse(CezanneJavaUtil.matches(new byte[] { 1 }, new byte[] { 1, 2 }));
		// Whole floats print without a fraction.
		assertEquals("1", CezanneJavaUtil.formatFloat(1f));
		assertEquals("1.5", CezanneJavaUtil.formatFloat(1.5f));
		final StringBuilder b = new StringBuilder();
		// Two fraction digits round 1234.567 to 1234.57, and true adds the thousands separator.
		CezanneJavaUtil.appendNumber(b, 1234.567, 2, true);
		assertEquals("1,234.57", b.toString());
	}

	@Test
	void lazyMapsAreAllocatedOnFirstPut() {
		// A null map reads as empty; put on a null map allocates one, except for a null value,
		// which returns null without allocating; putting null into an existing map removes the
		// key.
		assertNull(CezanneJavaUtil.get(null, "k"));
		final Map<String, Object> m = CezanneJavaUtil.put(null, "k", "v");
		assertEquals("v", CezanneJavaUtil.get(m, "k"));
		assertNull(CezanneJavaUtil.put(null, "k", null));
		CezanneJavaUtil.put(m, "k", null);
		assertTrue(m.isEmpty());
	}
}
