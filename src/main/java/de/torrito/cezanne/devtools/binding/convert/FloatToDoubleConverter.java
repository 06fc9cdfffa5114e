/*
 * Applies the same linear mapping in the opposite direction: a Float source becomes the Double
 * offset + scale * value, and a Double target goes back through (value - offset) / scale; null
 * stays null.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@CodeGroup("cezanne-devtools")
public class FloatToDoubleConverter implements Converter<Float, Double> {

	protected double offset;
	protected double scale;
	
	@PrivateAPI
	public FloatToDoubleConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Double convert(Float t, Double u) {
		if (t == null) return null;
		return offset + scale * t.doubleValue();
	}

	@Override
	public Float convertBack(Float t, Double u) {
		if (u == null) return null;
		// The division happens in double before narrowing, so with offset 1 and scale 2 a target
		// of 7.0 gives back 3.0f.
		return (float) ((u - offset) / scale);
	}

}
