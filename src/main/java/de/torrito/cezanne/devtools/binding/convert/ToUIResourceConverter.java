/*
 * Wraps plain Colors in ColorUIResource when writing to the target and unwraps them into plain
 * Colors when reading back; any other value passes through unchanged, as does a Color that is
 * already in the requested form.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ToUIResourceConverter<SOURCE> implements Converter<SOURCE, SOURCE> {

	@PrivateAPI
	public ToUIResourceConverter() {
	}

	@Override
	public SOURCE convert(final SOURCE sourceValue, final SOURCE targetValue) {
		Object result = sourceValue;
		if ((result != null) && !(result instanceof UIResource)) {
			if (result instanceof Color) {
				result = new ColorUIResource((Color) result);
			}
		}
		return (SOURCE) result;
	}

	@Override
	public SOURCE convertBack(final SOURCE sourceValue, final SOURCE targetValue) {
		Object result = targetValue;
		if (result instanceof UIResource) {
			if (result instanceof Color) {
				// The true flag keeps the alpha channel of the ARGB value that getRGB returns.
				result = new Color(((Color) result).getRGB(), true);
			}
		}
		return (SOURCE) result;
	}
}
