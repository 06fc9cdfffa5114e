/*
 * Maps an integer linearly to a double as offset + scale * value, and back by inverting that
 * formula and rounding.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class IntegerToDoubleConverter implements Converter<Integer, Double> {

	protected double offset, scale;

	@PrivateAPI
	public IntegerToDoubleConverter(final double offset, final double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Double convert(final Integer sourceValue, final Double targetValue) {
		if (sourceValue == null) {
			return null;
		} else {
			return offset + scale * sourceValue.doubleValue();
		}
	}

	@Override
	public Integer convertBack(final Integer sourceValue, final Double targetValue) {
		if (targetValue == null) {
			return null;
		} else {
			// Example: with offset 10 and scale 0.5, the double 12.3 gives (12.3 - 10) / 0.5 =
			// 4.6, which rounds to 5, and convert(5) then yields 12.5, so values between steps
			// snap to the nearest step.
			return (int) Math.round((targetValue.doubleValue() - offset) / scale);
		}
	}

}
