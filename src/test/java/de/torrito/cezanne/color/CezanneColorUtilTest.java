/*
 * Exercises CezanneColorUtil: packing float components to ARGB ints and back, clipping, hue
 * calculation, alpha blending, parsing and formatting colour text, and deriving one colour from
 * another. A CezanneColorRegular built from a spec with a brightness setting closes the file.
 */
package de.torrito.cezanne.color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.util.SettingValue;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

import org.junit.jupiter.api.Test;

class CezanneColorUtilTest {

	@Test
	void packedValuesSurviveTheRoundTripAtTheirEdges() {
		// Edge values: transparent black, opaque white, half alpha and small nonzero components;
		// each must pack back to the same int through both the ARGB and the AHSB float forms.
		for (int argb : new int[] { 0x00000000, 0xffffffff, 0x80ff0000, 0x01020304 }) {
			assertEquals(argb, CezanneColorUtil.argbToInt(CezanneColorUtil.intToARGB(argb, null)));
			assertEquals(argb, CezanneColorUtil.ahsbToInt(CezanneColorUtil.intToAHSB(argb, null)));
		}
	}

	@Test
	void componentsOutsideTheRangeAreClipped() {
		assertEquals(0f, CezanneColorUtil.clip(-0.5f));
		assertEquals(1f, CezanneColorUtil.clip(1.5f));
		// The arguments are alpha, red, green and blue: 2 clips to 1 (ff), -1 to 0, 1.2 to 1 and 0
		// stays, giving 0xff00ff00.
		assertEquals(0xff00ff00, CezanneColorUtil.argbToInt(2f, -1f, 1.2f, 0f));
	}

	@Test
	void primariesHaveTheirHues() {
		// The AHSB array holds alpha, hue, saturation and brightness, with hue as a fraction of a
		// full turn, so green is 1/3 and blue 2/3; gray has saturation 0 and brightness 128/255.
		assertEquals(0f, CezanneColorUtil.intToAHSB(0xffff0000, null)[1], 1e-6);
		assertEquals(1f / 3, CezanneColorUtil.intToAHSB(0xff00ff00, null)[1], 1e-6);
		assertEquals(2f / 3, CezanneColorUtil.intToAHSB(0xff0000ff, null)[1], 1e-6);
		float[] gray = CezanneColorUtil.intToAHSB(0xff808080, null);
		assertEquals(0f, gray[2]);
		assertEquals(128 / 255f, gray[3], 1e-6);
		// a hue of 1 is the hue 0 again
		assertEquals(0xffff0000, CezanneColorUtil.ahsbToInt(1f, 1f, 1f, 1f));
	}

	@Test
	void blendPaintsTheTopColourOverTheBottomOne() {
		// The second argument is painted over the first: opaque blue over red stays blue, a
		// transparent top leaves red, and white at alpha 0x80 over black gives 0x80 in each
		// channel.
		assertEquals(0xff0000ff, CezanneColorUtil.blend(0xffff0000, 0xff0000ff));
		assertEquals(0xffff0000, CezanneColorUtil.blend(0xffff0000, 0x000000ff));
		assertEquals(0xff808080, CezanneColorUtil.blend(0xff000000, 0x80ffffff));
		// nothing over nothing stays nothing
		assertEquals(0, CezanneColorUtil.blend(0, 0));
		// the fallback shows where the colour is transparent
		assertEquals(0xff00ff00, CezanneColorUtil.mixRgb(0x00000000, 0xff00ff00));
	}

	@Test
	void colourTextIsParsedAndFormatted() {
		// Six digits give an opaque colour, eight digits after 0x carry alpha, and three digits
		// double each digit (f becomes ff); five digits and colour names are rejected.
		assertEquals(new Color(0xff0000), CezanneColorUtil.parseColor("#FF0000"));
		assertEquals(new Color(0x80ff0000, true), CezanneColorUtil.parseColor("0x80ff0000"));
		assertEquals(new Color(0xff0000), CezanneColorUtil.parseColor("#f00"));
		assertEquals("#FF0000", CezanneColorUtil.formatColor(Color.RED));
		assertEquals("#80FF0000", CezanneColorUtil.formatColor(new Color(0x80ff0000, true)));
		assertThrows(IllegalArgumentException.class, () -> CezanneColorUtil.parseColor("#12345"));
		assertThrows(IllegalArgumentException.class, () -> CezanneColorUtil.parseColor("red"));
	}

	@Test
	void derivedColoursKeepTheirKindAndRoundTrip() {
		// A UIResource input stays a UIResource; with these arguments the alpha comes out as 0x80.
		Color derived = CezanneColorUtil.deriveColor(new ColorUIResource(0x804020), 0.5f, 0f, 1f, 1f);
		assertTrue(derived instanceof UIResource);
		assertEquals(0x80, derived.getAlpha());
		Color from = new Color(0x336699);
		Color to = new Color(0x6699cc);
		float[] d = CezanneColorUtil.calculateDerivation(from, to);
		Color back = CezanneColorUtil.deriveColor(from, d[0], d[1], d[2], d[3]);
		// Deriving with the computed derivation may land one unit off per channel after float
		// rounding, so red and blue are compared within 1.
		assertTrue(Math.abs(back.getRed() - to.getRed()) <= 1 && Math.abs(back.getBlue() - to.getBlue()) <= 1, back.toString());
		assertTrue(CezanneColorUtil.isSameColor(null, null));
		assertTrue(CezanneColorUtil.isSameColor(Color.RED, new ColorUIResource(Color.RED)));
	}

	@Test
	void aThemeColourTakesTheAdjustmentsOfItsDefinition() {
		CezanneColorRegular color = new CezanneColorRegular();
		// #808080 with brightness 0.5 must give red 0x40, half of 0x80.
		color.applySpec("#808080");
		color.brightness = new SettingValue<>(CezanneColor.brightnessKey, 0.5f);
		assertEquals(0x40, color.getColor(null).getRed());
	}
}
