package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * Contracts of helpers that a UI installs and uninstalls again.
 */
@CodeGroup("cezanne-util")
public final class UninstallSupport {

	/**
	 * A helper of a UI that removes itself (its listeners, its actions) on {@link #uninstall()}.
	 */
	public interface ActionSource {

		/**
		 * Removes this helper from the component it was installed on.
		 */
		void uninstall();
	}

	/**
	 * Holds only the nested contract and is never instantiated.
	 */
	private UninstallSupport() {
	}
}
