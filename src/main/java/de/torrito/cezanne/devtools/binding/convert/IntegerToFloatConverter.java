/*
 * Maps an integer linearly to a float as offset + scale * value, and back by inverting that
 * formula and rounding.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class IntegerToFloatConverter implements Converter<Integer, Float> {

	protected float offset, scale;

	@PrivateAPI
	public IntegerToFloatConverter(final float offset, final float scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Float convert(final Integer sourceValue, final Float targetValue) {
		if (sourceValue == null) {
			return null;
		} else {
			return offset + scale * sourceValue.floatValue();
		}
	}

	@Override
	public Integer convertBack(final Integer sourceValue, final Float targetValue) {
		if (targetValue == null) {
			return null;
		} else {
			// Math.round on a float already returns an int. Example: with offset 0 and scale 0.1,
			// the float 0.27 gives 2.7, which rounds to 3.
			return Math.round((targetValue.floatValue() - offset) / scale);
		}
	}

}
