/*
 * Converts a Boolean into one of two fixed strings, and back through
 * CezanneJavaUtil.parseTriStateBoolean.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BooleanToStringConverter implements Converter<Boolean, String> {

	private static final String[] strings = {"", ""};
	private static final String trueString = strings[0];
	private static final String falseString = strings[1];

	@Override
	public String convert(final Boolean sourceValue, final String targetValue) {
		// Null stays null, so the third, unset state survives the conversion.
		if (sourceValue == null) {
			return null;
		} else {
			return sourceValue.booleanValue() ? trueString : falseString;
		}
	}

	@Override
	public Boolean convertBack(final Boolean sourceValue, final String targetValue) {
		// Only the string is parsed; the Boolean passed in is ignored.
		return CezanneJavaUtil.parseTriStateBoolean(targetValue);
	}

}
