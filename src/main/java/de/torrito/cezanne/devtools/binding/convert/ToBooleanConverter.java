/*
 * Maps two chosen source values to true and false; every other source value, including null unless
 * it is one of the two, gets the fixed default.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ToBooleanConverter<SOURCE> implements Converter<SOURCE, Boolean> {

	protected SOURCE trueValue, falseValue;
	protected boolean resultForOtherValues;

	@PrivateAPI
	public ToBooleanConverter(final SOURCE trueValue, final SOURCE falseValue, final boolean resultForOtherValues) {
		this.trueValue = trueValue;
		this.falseValue = falseValue;
		this.resultForOtherValues = resultForOtherValues;
	}

	@Override
	public Boolean convert(final SOURCE sourceValue, final Boolean targetValue) {
		// The true value is tested first, so if trueValue and falseValue are equal that value
		// always converts to TRUE.
		if (CezanneJavaUtil.equals(trueValue, sourceValue)) {
			return Boolean.TRUE;
		} else if (CezanneJavaUtil.equals(falseValue, sourceValue)) {
			return Boolean.FALSE;
		} else {
			return resultForOtherValues;
		}
	}

	@Override
	public SOURCE convertBack(final SOURCE sourceValue, final Boolean targetValue) {
		if (targetValue == null) {
			// A null Boolean is treated like the default, so it returns trueValue when
			// resultForOtherValues is true and falseValue otherwise.
			return resultForOtherValues ? trueValue : falseValue;
		} else {
			return targetValue ? trueValue : falseValue;
		}
	}
}
