/*
 * Replaces null with a fixed placeholder value on the way to the target and turns that placeholder
 * back into null on the way back, while all other values pass through unchanged.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class NullConverter<SOURCE> implements Converter<SOURCE, SOURCE> {

	protected SOURCE nullValue;

	@PrivateAPI
	public NullConverter(final SOURCE nullValue) {
		this.nullValue = nullValue;
	}

	@Override
	public SOURCE convert(final SOURCE sourceValue, final SOURCE targetValue) {
		if (sourceValue == null) {
			return nullValue;
		} else {
			return sourceValue;
		}
	}

	@Override
	public SOURCE convertBack(final SOURCE sourceValue, final SOURCE targetValue) {
		// A genuine target value that equals the placeholder also comes back as null, so it cannot
		// be told apart from an original null.
		if (CezanneJavaUtil.equals(targetValue, nullValue)) {
			return null;
		} else {
			return targetValue;
		}
	}
}
