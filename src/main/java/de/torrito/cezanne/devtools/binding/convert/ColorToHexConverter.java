package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;

/**
 * Converts a color to its hex string, <code>#RRGGBB</code>, or
 * <code>#AARRGGBB</code> for a translucent color, and back.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ColorToHexConverter implements Converter<Color, String> {

	@PrivateAPI
	public ColorToHexConverter() {

	}

	@Override
	public String convert(final Color sourceValue, final String targetValue) {
		// The target value is ignored; only the color decides the text.
		if (sourceValue == null) {
			return null;
		}
		final int argb = sourceValue.getRGB();
		if (sourceValue.getAlpha() == 255) {
			// An opaque color drops its alpha byte; pure red gives #FF0000.
			return String.format("#%06X", argb & 0xffffff);
		}
		// A translucent color puts its alpha first; red at alpha 0x80 gives #80FF0000.
		return String.format("#%08X", argb);
	}

	/**
	 * Parses the hex string (with or without the leading <code>#</code>);
	 * six digits give an opaque color, eight digits a color with alpha.
	 * 
	 * @return The color, <code>null</code> for an empty string, or the
	 *         current color if the string is no hex color
	 */
	@Override
	public Color convertBack(final Color sourceValue, final String targetValue) {
		if (targetValue == null) {
			return null;
		}
		String hex = targetValue.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (hex.isEmpty()) {
			return null;
		}
		try {
			if (hex.length() == 6) {
				// Six digits become an opaque color.
				return new Color(Integer.parseInt(hex, 16));
			} else if (hex.length() == 8) {
				// The value is parsed as a long because eight digits with alpha 0x80 or more, such
				// as FF000000, exceed Integer.MAX_VALUE. The cast keeps the low 32 bits.
				return new Color((int) Long.parseLong(hex, 16), true);
			}
		} catch (final NumberFormatException e) {
			// no hex color: keep the current one
		}
		// Any other length, or digits that fail to parse, keep the current color.
		return sourceValue;
	}

}
