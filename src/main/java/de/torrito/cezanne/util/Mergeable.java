package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * A generic interface for objects that can be merged with another object.
 * 
 * @param <T> the type being merged
 */
@CodeGroup("cezanne-core")
public interface Mergeable<T> {

	/**
	 * Merges this with other.
	 * @param other the object to merge with
	 * @return the merge result
	 */
	@PrivateAPI
	T merge(T other);
}
