/*
 * Maps a Double source onto a Float target with the linear rule offset + scale * value, and maps a
 * Float back by inverting that rule; null passes through unchanged in both directions.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@CodeGroup("cezanne-devtools")
public class DoubleToFloatConverter implements Converter<Double, Float> {
	
	protected double offset;
	protected double scale;
	
	@PrivateAPI
	public DoubleToFloatConverter(double offset, double scale) {
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public Float convert(Double t, Float u) {
		if (t == null) return null;
		// The sum is computed in double and narrowed to float only at the end; with offset 1 and
		// scale 2, a source of 3.0 gives 7.0f.
		return (float) (offset + scale * t);
	}

	@Override
	public Double convertBack(Double t, Float u) {
		if (u == null) return null;
		// With a scale of 0 the division yields infinity or NaN instead of throwing.
		return (u - offset) / scale;
	}

}
