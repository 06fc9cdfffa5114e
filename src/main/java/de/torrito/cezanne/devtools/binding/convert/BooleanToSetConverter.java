/*
 * Represents membership of one configured element in a set as a Boolean, where true means the set
 * contains it.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.cezanne.devtools.binding.Converter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.HashSet;
import java.util.Set;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BooleanToSetConverter<TARGET> implements Converter<Boolean, Set<TARGET>> {

	protected TARGET target;

	public BooleanToSetConverter(final TARGET setValue) {
		target = setValue;
	}

	@Override
	public Set<TARGET> convert(final Boolean sourceValue, final Set<TARGET> targetValue) {
		// The result is always a new copy, so the caller's set is not modified, and a null set
		// starts empty. Example: with element X, convert(true, {Y}) gives {X, Y} and
		// convert(false, {X, Y}) gives {Y}.
		final Set<TARGET> result;
		if (targetValue == null) {
			result = new HashSet<TARGET>();
		} else {
			result = new HashSet<TARGET>(targetValue);
		}
		if (Boolean.TRUE.equals(sourceValue)) {
			result.add(target);
		} else {
			result.remove(target);
		}
		return result;
	}

	@Override
	public Boolean convertBack(final Boolean sourceValue, final Set<TARGET> targetValue) {
		// A null set holds nothing, so the answer is false.
		if (targetValue == null) {
			return Boolean.FALSE;
		} else {
			return targetValue.contains(target);
		}
	}

}
