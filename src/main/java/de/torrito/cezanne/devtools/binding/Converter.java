package de.torrito.cezanne.devtools.binding;

import de.torrito.util.integrated.CodeGroup;

/**
 * Converts values from a source type to a target type.
 *
 * @param <SOURCE> The source type.
 * @param <TARGET> The target type.
 */
@CodeGroup("cezanne-devtools")
public interface Converter<SOURCE, TARGET> {

	/**
	 * Converts the specified value.
	 *
	 * @param source The source value (or null).
	 * @param target The current target value (or null).
	 * @return The converted value (or null).
	 */
	public TARGET convert(SOURCE source, TARGET target);

	/**
	 * Converts the specified value in the opposite direction.
	 *
	 * @param source The current source value (or null).
	 * @param target The target value (or null).
	 * @return The converted value (or null).
	 */
	public SOURCE convertBack(SOURCE source, TARGET target);

}
