/*
 * Exercises three text forms. FontSize parses a size as an absolute value, a signed offset or a
 * percentage of the parent size. CezanneFont resolves a relative size against its parent font.
 * KeyResolver detects ${name} references in theme keys and fills them from a map.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.CezanneFont;

/** The text forms of font sizes and theme keys. */
class ValueSyntaxTest {

	@Test
	void fontSizesAreAbsoluteOrRelativeToTheParentSize() {
		// An unsigned number is absolute, so the parent's 20 is ignored.
		assertEquals(12d, FontSize.parse("12").relativeTo(20d));
		assertEquals(14d, FontSize.parse("+2").relativeTo(12d));
		// A leading sign makes an offset (12 - 1.5 = 10.5), and a percent scales the parent (150%
		// of 12 = 18).
		assertEquals(10.5d, FontSize.parse("-1.5").relativeTo(12d));
		assertEquals(18d, FontSize.parse("150%").relativeTo(12d));
		// Surrounding blanks are trimmed, and toString keeps the sign of the parsed text.
		assertEquals("+2", FontSize.parse(" +2 ").toString());
		assertThrows(NumberFormatException.class, () -> FontSize.parse("big"));
	}

	@Test
	void styleFontSizesResolveAgainstTheNearestAbsoluteSize() {
		assertEquals(15f, new CezanneFont("Dialog", Font.PLAIN, 15).resolve().getSize());
		CezanneFont parent = new CezanneFont("Dialog", Font.PLAIN, 12);
		// The child font gives only a +2 size, so it resolves against the parent's 12 to 14.
		assertEquals(14f, new CezanneFont(parent, null, null, null, FontSize.parse("+2")).resolve().getSize());
	}

	@Test
	void keysWithReferencesAreDynamic() {
		assertTrue(KeyResolver.isDynamic("button.${state}"));
		// Without the closing brace there is no reference, and null is never dynamic.
		assertFalse(KeyResolver.isDynamic("button.${state"));
		assertFalse(KeyResolver.isDynamic(null));
		// The key is trimmed before the reference is filled in.
		assertEquals("button.hover", KeyResolver.resolve(Collections.singletonMap("state", "hover"), " button.${state} "));
		// A name missing from the map, or a null map, leaves the reference text as it is.
		assertEquals("a.${x}", KeyResolver.resolve(Collections.singletonMap("y", 1), "a.${x}"));
		assertEquals("a.${x}", KeyResolver.resolve(null, "a.${x}"));
	}
}
