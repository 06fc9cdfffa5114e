package de.torrito.cezanne.cache;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * A cache managed by the look and feel (see <code>CezanneLookAndFeel.registerCache</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneCache {

	/**
	 * Removes all entries of the cache.
	 */
	void clear();

	/**
	 * Returns a report on the cache's current generation of entries: its name, statistics and costs.
	 *
	 * @return The report text.
	 */
	String getReport();
}
