package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.AbstractButton;

/**
 * Helpers for components that create buttons from actions and must let them go when disposed, so that the
 * actions don't keep the buttons (and through them their UI) alive.
 */
@CodeGroup("cezanne-util")
public final class Disposal {

	/**
	 * A component that creates buttons from actions and lets them go on {@link #dispose()}.
	 */
	public interface ActionSource {

		/**
		 * Releases the buttons and the actions of this source.
		 */
		void dispose();
	}

	private Disposal() {
	}

	/**
	 * Detaches the action from the button.
	 *
	 * @param <T> the type of the button
	 * @param button the button, may be <code>null</code>
	 * @return always <code>null</code>, to clear the field that held the button
	 */
	public static <T extends AbstractButton> T dispose(final T button) {
		if (button != null) {
			// setAction(null) drops the button's listener on the old action, so the action no
			// longer holds the button.
			button.setAction(null);
		}
		// Returning null lets callers write "button = Disposal.dispose(button);".
		return null;
	}
}
