package de.torrito.cezanne.devtools.binding;

import de.torrito.util.integrated.CodeGroup;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A {@link Format} that uses a {@link Converter} to format and parse.
 */
@CodeGroup("cezanne-devtools")
public class ConverterFormat extends Format {

	/**
	 * Our serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The {@link Converter}.
	 */
	protected Converter<?, String> converter;

	/**
	 * Creates a new instance for the specified {@link Converter}.
	 * 
	 * @param converter The {@link Converter}.
	 */
	public ConverterFormat(Converter<?, String> converter) {
		this.converter = converter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return toAppendTo.append(convertValue(converter, obj));
	}

	/**
	 * This method is only necessary because the {@link Converter} type parameter of {@link #format(Object, StringBuffer, FieldPosition)} is a wildcard which we can only use in the
	 * method signature.
	 * 
	 * @param <T>       The source type of the {@link Converter}.
	 * @param formatter The {@link Converter}.
	 * @param value     The value to convert.
	 * @return The converted value.
	 */
	protected <T> String convertValue(Converter<T, String> formatter, Object value) {
		return formatter.convert((T) value, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object parseObject(String source, ParsePosition pos) {
		Object obj = converter.convertBack(null, source);
		pos.setIndex(source.length());
		return obj;
	}

}
