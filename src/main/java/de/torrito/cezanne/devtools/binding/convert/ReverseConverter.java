/*
 * Reverses the direction of a wrapped converter: convert calls its convertBack, and convertBack
 * calls its convert.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ReverseConverter<SOURCE, TARGET> implements Converter<SOURCE, TARGET> {

	protected Converter<TARGET, SOURCE> converter;

	@PrivateAPI
	public ReverseConverter(final Converter<TARGET, SOURCE> converter) {
		this.converter = converter;
	}

	@Override
	public TARGET convert(final SOURCE sourceValue, final TARGET targetValue) {
		// The arguments are swapped as well, because the wrapped converter sees this target as its
		// source and this source as its target.
		return converter.convertBack(targetValue, sourceValue);
	}

	@Override
	public SOURCE convertBack(final SOURCE sourceValue, final TARGET targetValue) {
		return converter.convert(targetValue, sourceValue);
	}
}
