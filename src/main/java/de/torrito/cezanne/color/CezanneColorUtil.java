package de.torrito.cezanne.color;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * Colour arithmetic on packed ARGB integers and on float vectors.
 * <p>
 * A float vector has four components in the range 0..1: <code>[alpha, red, green, blue]</code> (ARGB) or
 * <code>[alpha, hue, saturation, brightness]</code> (AHSB). Components are not premultiplied. Methods taking a
 * <code>target</code> array write into it and return it; a <code>null</code> target makes them allocate a new array.
 * The target may be the source array itself.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneColorUtil {

	private CezanneColorUtil() {
	}

	// *********************************************************************
	// ** Vectors
	// *********************************************************************

	/**
	 * Clips a value into the range 0..1.
	 *
	 * @param value The value.
	 * @return The clipped value.
	 */
	public static float clip(float value) {
		return value < 0f ? 0f : (value > 1f ? 1f : value);
	}

	/**
	 * Sets the four components of a vector.
	 *
	 * @param c0 The alpha component.
	 * @param c1 The first colour component (red or hue).
	 * @param c2 The second colour component (green or saturation).
	 * @param c3 The third colour component (blue or brightness).
	 * @param target The target vector, or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] set(float c0, float c1, float c2, float c3, float[] target) {
		if (target == null) {
			target = new float[4];
		}
		target[0] = c0;
		target[1] = c1;
		target[2] = c2;
		target[3] = c3;
		return target;
	}

	/**
	 * Copies a vector.
	 *
	 * @param source The source vector.
	 * @param target The target vector, or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] copy(float[] source, float[] target) {
		return set(source[0], source[1], source[2], source[3], target);
	}

	/**
	 * Returns the smallest component of a vector.
	 *
	 * @param v The vector.
	 * @param withAlpha Whether the alpha component takes part.
	 * @return The smallest component.
	 */
	public static float min(float[] v, boolean withAlpha) {
		float result = Math.min(v[1], Math.min(v[2], v[3]));
		return withAlpha ? Math.min(result, v[0]) : result;
	}

	/**
	 * Returns the largest component of a vector.
	 *
	 * @param v The vector.
	 * @param withAlpha Whether the alpha component takes part.
	 * @return The largest component.
	 */
	public static float max(float[] v, boolean withAlpha) {
		float result = Math.max(v[1], Math.max(v[2], v[3]));
		return withAlpha ? Math.max(result, v[0]) : result;
	}

	/**
	 * Multiplies the components of a vector by a factor.
	 *
	 * @param v The vector, changed in place.
	 * @param factor The factor.
	 * @param withAlpha Whether the alpha component is multiplied too.
	 * @return The vector.
	 */
	public static float[] multiply(float[] v, float factor, boolean withAlpha) {
		return multiplyAndAdd(v, factor, 0f, withAlpha);
	}

	/**
	 * Adds a value to the components of a vector.
	 *
	 * @param v The vector, changed in place.
	 * @param value The value to add.
	 * @param withAlpha Whether the value is added to the alpha component too.
	 * @return The vector.
	 */
	public static float[] add(float[] v, float value, boolean withAlpha) {
		return multiplyAndAdd(v, 1f, value, withAlpha);
	}

	/**
	 * Multiplies the components of a vector by a factor and adds a value.
	 *
	 * @param v The vector, changed in place.
	 * @param factor The factor.
	 * @param value The value added after the multiplication.
	 * @param withAlpha Whether the alpha component is changed too.
	 * @return The vector.
	 */
	public static float[] multiplyAndAdd(float[] v, float factor, float value, boolean withAlpha) {
		for (int i = withAlpha ? 0 : 1; i < 4; i++) {
			v[i] = v[i] * factor + value;
		}
		return v;
	}

	/**
	 * Returns the HSB saturation of an ARGB vector.
	 *
	 * @param argb The ARGB vector.
	 * @return The saturation.
	 */
	public static float saturation(float[] argb) {
		float max = max(argb, false);
		return max == 0f ? 0f : (max - min(argb, false)) / max;
	}

	/**
	 * Returns the HSB brightness of an ARGB vector.
	 *
	 * @param argb The ARGB vector.
	 * @return The brightness.
	 */
	public static float brightness(float[] argb) {
		return max(argb, false);
	}

	// *********************************************************************
	// ** Conversions
	// *********************************************************************

	/**
	 * Unpacks an ARGB integer into an ARGB vector.
	 *
	 * @param argb The packed colour.
	 * @param target The target vector, or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] intToARGB(int argb, float[] target) {
		return set(((argb >>> 24) & 0xff) / 255f, ((argb >> 16) & 0xff) / 255f, ((argb >> 8) & 0xff) / 255f,
				(argb & 0xff) / 255f, target);
	}

	/**
	 * Unpacks an ARGB integer into an AHSB vector.
	 *
	 * @param argb The packed colour.
	 * @param target The target vector, or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] intToAHSB(int argb, float[] target) {
		float[] argbVector = intToARGB(argb, target);
		return argbToAHSB(argbVector, argbVector);
	}

	/**
	 * Packs an ARGB vector into an integer; components are clipped and rounded.
	 *
	 * @param argb The ARGB vector.
	 * @return The packed colour.
	 */
	public static int argbToInt(float[] argb) {
		return argbToInt(argb[0], argb[1], argb[2], argb[3]);
	}

	/**
	 * Packs ARGB components into an integer; components are clipped and rounded.
	 *
	 * @param a Alpha.
	 * @param r Red.
	 * @param g Green.
	 * @param b Blue.
	 * @return The packed colour.
	 */
	public static int argbToInt(float a, float r, float g, float b) {
		return (toByte(a) << 24) | (toByte(r) << 16) | (toByte(g) << 8) | toByte(b);
	}

	private static int toByte(float value) {
		return Math.round(clip(value) * 255f);
	}

	/**
	 * Packs an AHSB vector into an ARGB integer.
	 *
	 * @param ahsb The AHSB vector.
	 * @return The packed colour.
	 */
	public static int ahsbToInt(float[] ahsb) {
		return ahsbToInt(ahsb[0], ahsb[1], ahsb[2], ahsb[3]);
	}

	/**
	 * Packs AHSB components into an ARGB integer.
	 *
	 * @param a Alpha.
	 * @param h Hue (wraps around, only the fraction counts).
	 * @param s Saturation.
	 * @param b Brightness.
	 * @return The packed colour.
	 */
	public static int ahsbToInt(float a, float h, float s, float b) {
		return (toByte(a) << 24) | (Color.HSBtoRGB(h, clip(s), clip(b)) & 0xffffff);
	}

	/**
	 * Converts an ARGB vector to an AHSB vector.
	 *
	 * @param argb The ARGB vector.
	 * @param target The target vector (may be the source), or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] argbToAHSB(float[] argb, float[] target) {
		float r = argb[1], g = argb[2], b = argb[3];
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;
		float s = max == 0f ? 0f : delta / max;
		float h = 0f;
		if (delta > 0f) {
			if (r == max) {
				h = (g - b) / delta;
			} else if (g == max) {
				h = 2f + (b - r) / delta;
			} else {
				h = 4f + (r - g) / delta;
			}
			h /= 6f;
			if (h < 0f) {
				h += 1f;
			}
		}
		return set(argb[0], h, s, max, target);
	}

	/**
	 * Converts an AHSB vector to an ARGB vector.
	 *
	 * @param ahsb The AHSB vector.
	 * @param target The target vector (may be the source), or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] ahsbToARGB(float[] ahsb, float[] target) {
		float a = ahsb[0];
		float s = clip(ahsb[2]);
		float v = clip(ahsb[3]);
		if (s == 0f) {
			return set(a, v, v, v, target);
		}
		float h = (ahsb[1] - (float)Math.floor(ahsb[1])) * 6f;
		int sector = (int)h;
		float f = h - sector;
		float p = v * (1f - s);
		float q = v * (1f - s * f);
		float t = v * (1f - s * (1f - f));
		switch (sector) {
			case 0:
				return set(a, v, t, p, target);
			case 1:
				return set(a, q, v, p, target);
			case 2:
				return set(a, p, v, t, target);
			case 3:
				return set(a, p, q, v, target);
			case 4:
				return set(a, t, p, v, target);
			default:
				return set(a, v, p, q, target);
		}
	}

	/**
	 * Converts a colour to an ARGB vector.
	 *
	 * @param color The colour.
	 * @param target The target vector, or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] colorToARGB(Color color, float[] target) {
		return intToARGB(color.getRGB(), target);
	}

	/**
	 * Converts a colour to an AHSB vector.
	 *
	 * @param color The colour.
	 * @param target The target vector, or <code>null</code>.
	 * @return The target vector.
	 */
	public static float[] colorToAHSB(Color color, float[] target) {
		return intToAHSB(color.getRGB(), target);
	}

	// *********************************************************************
	// ** Blending
	// *********************************************************************

	/**
	 * Paints the source vector over the destination vector (Porter-Duff "source over"). The result is stored in
	 * the destination.
	 *
	 * @param destination The destination vector, changed in place.
	 * @param source The source vector.
	 * @return The destination vector.
	 */
	public static float[] blendSourceOver(float[] destination, float[] source) {
		return blendSourceOver(destination, source[0], source[1], source[2], source[3]);
	}

	/**
	 * Paints the source vector, its opacity multiplied by a factor, over the destination vector.
	 *
	 * @param destination The destination vector, changed in place.
	 * @param source The source vector.
	 * @param opacity The factor applied to the source's alpha.
	 * @return The destination vector.
	 */
	public static float[] blendSourceOver(float[] destination, float[] source, float opacity) {
		return blendSourceOver(destination, source[0] * opacity, source[1], source[2], source[3]);
	}

	/**
	 * Paints a source colour over the destination vector (Porter-Duff "source over").
	 *
	 * @param destination The destination vector, changed in place.
	 * @param a Source alpha.
	 * @param c1 First source component.
	 * @param c2 Second source component.
	 * @param c3 Third source component.
	 * @return The destination vector.
	 */
	public static float[] blendSourceOver(float[] destination, float a, float c1, float c2, float c3) {
		float da = destination[0] * (1f - a);
		float outA = a + da;
		if (outA <= 0f) {
			return set(0f, 0f, 0f, 0f, destination);
		}
		destination[1] = (c1 * a + destination[1] * da) / outA;
		destination[2] = (c2 * a + destination[2] * da) / outA;
		destination[3] = (c3 * a + destination[3] * da) / outA;
		destination[0] = outA;
		return destination;
	}

	/**
	 * Paints the packed colour <code>top</code> over the packed colour <code>bottom</code>.
	 *
	 * @param bottom The colour below.
	 * @param top The colour painted over it.
	 * @return The packed result.
	 */
	public static int blend(int bottom, int top) {
		return argbToInt(blendSourceOver(intToARGB(bottom, null), intToARGB(top, null)));
	}

	/**
	 * Mixes a colour with a fallback: the colour is painted over the fallback, so that where the colour is
	 * transparent the fallback shows.
	 *
	 * @param rgb The colour.
	 * @param fallbackRgb The fallback colour.
	 * @return The packed result.
	 */
	public static int mixRgb(int rgb, int fallbackRgb) {
		return blend(fallbackRgb, rgb);
	}

	// *********************************************************************
	// ** Colors
	// *********************************************************************

	/**
	 * Derives a colour: its alpha, saturation and brightness are multiplied by factors and its hue is shifted.
	 *
	 * @param color The colour.
	 * @param opacity The alpha factor (1 keeps it).
	 * @param hue The hue shift (0 keeps it).
	 * @param saturation The saturation factor (1 keeps it).
	 * @param brightness The brightness factor (1 keeps it).
	 * @return The derived colour, a {@link UIResource} when the colour is one.
	 */
	public static Color deriveColor(Color color, float opacity, float hue, float saturation, float brightness) {
		if (color == null) {
			return null;
		}
		float[] ahsb = colorToAHSB(color, null);
		ahsb[0] = clip(ahsb[0] * opacity);
		ahsb[1] += hue;
		ahsb[2] = clip(ahsb[2] * saturation);
		ahsb[3] = clip(ahsb[3] * brightness);
		return adaptColor(new Color(ahsbToInt(ahsb), true), color);
	}

	/**
	 * Calculates the derivation which {@link #deriveColor(Color, float, float, float, float)} needs to turn the
	 * first colour into the second.
	 *
	 * @param from The colour derived from.
	 * @param to The colour derived to.
	 * @return <code>[opacity, hue, saturation, brightness]</code>.
	 */
	public static float[] calculateDerivation(Color from, Color to) {
		float[] f = colorToAHSB(from, null);
		float[] t = colorToAHSB(to, null);
		return new float[] { ratio(t[0], f[0]), t[1] - f[1], ratio(t[2], f[2]), ratio(t[3], f[3]) };
	}

	private static float ratio(float to, float from) {
		return from == 0f ? (to == 0f ? 1f : to) : to / from;
	}

	/**
	 * Creates a colour, a {@link ColorUIResource} if asked for.
	 *
	 * @param color The colour value.
	 * @param uiResource Whether the result is a {@link UIResource}.
	 * @return The colour.
	 */
	public static Color createColor(Color color, boolean uiResource) {
		if (color == null) {
			return null;
		}
		if (uiResource) {
			return color instanceof UIResource ? color : new ColorUIResource(color);
		}
		return color instanceof UIResource ? new Color(color.getRGB(), true) : color;
	}

	/**
	 * Returns a colour that is a {@link UIResource} exactly when a model colour is one.
	 *
	 * @param color The colour value.
	 * @param model The colour whose kind is copied.
	 * @return The colour.
	 */
	public static Color adaptColor(Color color, Color model) {
		return createColor(color, model instanceof UIResource);
	}

	/**
	 * Creates a fixed colour standing for the current value of a filtered colour, keeping its
	 * {@link UIResource} marker.
	 *
	 * @param color The current colour value.
	 * @param filteredColor The filtered colour (a <code>FilteredColor</code> of the theme filter).
	 * @return The colour.
	 */
	public static Color createFilteredColor(Color color, Color filteredColor) {
		return adaptColor(color, filteredColor);
	}

	/**
	 * Tells whether two colours have the same ARGB value (two <code>null</code>s are the same).
	 *
	 * @param c1 The first colour.
	 * @param c2 The second colour.
	 * @return <code>true</code> if both are the same.
	 */
	public static boolean isSameColor(Color c1, Color c2) {
		if (c1 == null || c2 == null) {
			return c1 == c2;
		}
		return c1.getRGB() == c2.getRGB();
	}

	// *********************************************************************
	// ** Text
	// *********************************************************************

	/**
	 * Parses a colour written as hexadecimal digits (<code>RGB</code>, <code>RRGGBB</code> or
	 * <code>AARRGGBB</code>), optionally led by <code>#</code> or <code>0x</code>.
	 *
	 * @param spec The colour text.
	 * @return The colour, a {@link ColorUIResource} as the colours a theme sets are.
	 * @throws IllegalArgumentException If the text is no colour.
	 */
	public static Color parseColor(String spec) {
		String s = spec.trim();
		if (s.startsWith("#")) {
			s = s.substring(1);
		} else if (s.startsWith("0x") || s.startsWith("0X")) {
			s = s.substring(2);
		}
		long value;
		try {
			value = Long.parseLong(s, 16);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(spec, e);
		}
		switch (s.length()) {
			case 3:
				int r = (int)(value >> 8) & 0xf, g = (int)(value >> 4) & 0xf, b = (int)value & 0xf;
				return new ColorUIResource(r * 17, g * 17, b * 17);
			case 6:
				return new ColorUIResource((int)value);
			case 8:
				return new ColorUIResource(new Color((int)value, true));
			default:
				throw new IllegalArgumentException(spec);
		}
	}

	/**
	 * Formats a colour the way {@link #parseColor(String)} reads it: <code>#RRGGBB</code>, or
	 * <code>#AARRGGBB</code> when it is not opaque.
	 *
	 * @param color The colour.
	 * @return The text.
	 */
	public static String formatColor(Color color) {
		int argb = color.getRGB();
		if ((argb >>> 24) == 0xff) {
			return String.format("#%06X", argb & 0xffffff);
		}
		return String.format("#%08X", argb);
	}

	/**
	 * Returns a colour as text for debugging, as {@link #formatColor(Color)} does; <code>null</code> for none.
	 *
	 * @param color The colour.
	 * @return The text.
	 */
	public static String toColorString(Color color) {
		return color == null ? String.valueOf((Object)null) : formatColor(color);
	}
}
