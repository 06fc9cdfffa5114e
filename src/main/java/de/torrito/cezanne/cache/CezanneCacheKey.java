package de.torrito.cezanne.cache;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A cache key built from an ordered list of parameters. Two keys are equal when their parameters are equal
 * in the same order.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCacheKey {

	/**
	 * The parameters, in the order they were added.
	 */
	protected final List<Object> parameters = new ArrayList<Object>();

	/**
	 * Adds a parameter to the key.
	 *
	 * @param parameter The parameter, may be <code>null</code>.
	 */
	public void addParameter(Object parameter) {
		parameters.add(parameter);
	}

	/**
	 * Adds a colour to the key by its ARGB value, so that colours of different classes but of the same value
	 * make the same key.
	 *
	 * @param color The colour, may be <code>null</code>.
	 */
	public void addColorParameter(Color color) {
		// getRGB makes a ColorUIResource and a plain Color of equal value give the same key, e.g.
		// both 0xFF336699.
		parameters.add(color == null ? null : Integer.valueOf(color.getRGB()));
	}

	@Override
	public int hashCode() {
		// The hash follows the list, so changing a parameter after the key is stored in a map
		// breaks its lookup.
		return parameters.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The exact class check keeps keys of different subclasses apart even with equal
		// parameters.
		return obj == this || (obj != null && obj.getClass() == getClass() && parameters.equals(((CezanneCacheKey)obj).parameters));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + parameters;
	}
}
