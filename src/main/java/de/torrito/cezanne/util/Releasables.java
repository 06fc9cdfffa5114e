package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * Contracts of objects that hold on to others (listeners, buttons) until they are released.
 */
@CodeGroup("cezanne-util")
public final class Releasables {

	/**
	 * An action source that drops its references to listeners and delegates on {@link #release()}.
	 */
	public interface ActionSource {

		/**
		 * Drops the references this source holds.
		 */
		void release();
	}

	/**
	 * Holds only the nested contract and is never instantiated.
	 */
	private Releasables() {
	}
}
