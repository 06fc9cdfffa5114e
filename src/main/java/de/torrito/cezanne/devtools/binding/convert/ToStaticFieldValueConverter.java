/*
 * Converts between the names of static fields and the values those fields hold. The constructor
 * reads every named field of fieldsOwner once, through CezanneReflection with access forced, and
 * stores each value at the same index as its name. The conversions then search these two parallel
 * arrays, so later changes to the fields are not seen.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Field;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ToStaticFieldValueConverter<TARGET> implements Converter<String, TARGET> {

	protected String[] fieldNames;
	protected Object[] fieldValues;
	private static final String errorPrefix = "";

	@PrivateAPI
	public ToStaticFieldValueConverter(final Class<?> fieldsOwner, final Class<TARGET> fieldType, final String... fieldNames) {
		this.fieldNames = fieldNames;
		final int count = fieldNames.length;
		// Any field that cannot be found or read stops construction with an
		// IllegalArgumentException whose message contains that field's name.
		fieldValues = new Object[count];
		for (int i = 0; i < count; i++) {
			try {
				final Field field = CezanneReflection.getDeclaredField(true, fieldsOwner, fieldNames[i]);
				CezanneReflection.setAccessible(field, true);
				fieldValues[i] = CezanneReflection.get(true, field, null);
			} catch (final Exception e) {
				throw new IllegalArgumentException(errorPrefix + fieldNames[i], e);
			}
		}
	}

	@Override
	public TARGET convert(final String sourceValue, final TARGET targetValue) {
		try {
			// The search runs from the last name backwards, so with a duplicated name the later
			// entry wins; an unknown name leaves the current target value unchanged.
			for (int i = fieldNames.length - 1; i >= 0; i--) {
				if (CezanneStrings.equals(sourceValue, fieldNames[i])) {
					return (TARGET) fieldValues[i];
				}
			}
			return targetValue;
		} catch (final IllegalArgumentException e) {
			throw e;
		}
	}

	@Override
	public String convertBack(final String sourceValue, final TARGET targetValue) {
		try {
			// In the same way, several fields holding equal values map back to the last of their
			// names, and an unknown value keeps the current string.
			for (int i = fieldNames.length - 1; i >= 0; i--) {
				if (CezanneJavaUtil.equals(targetValue, fieldValues[i])) {
					return fieldNames[i];
				}
			}
			return sourceValue;
		} catch (final IllegalArgumentException e) {
			throw e;
		}
	}
}
