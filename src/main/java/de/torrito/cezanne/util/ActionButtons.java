package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.AbstractButton;

/**
 * Helpers for buttons created from actions of a UI, so that the actions don't keep the buttons (and
 * through them their UI) alive after the UI is gone.
 */
@CodeGroup("cezanne-util")
public final class ActionButtons {

	/**
	 * A component that creates buttons from actions and lets them go on {@link #dispose()}.
	 */
	public interface ActionSource {

		/**
		 * Releases the buttons and the actions of this source.
		 */
		void dispose();
	}

	private ActionButtons() {
	}

	/**
	 * Detaches the action from the button, so the action no longer refers to it.
	 *
	 * @param <T> the type of the button
	 * @param button the button, may be <code>null</code>
	 * @return always <code>null</code>, to clear the field that held the button
	 */
	public static <T extends AbstractButton> T release(T button) {
		if (button != null) {
			// Without its action the button stops listening to it, so the action no longer keeps
			// the button reachable.
			button.setAction(null);
		}
		// Lets callers clear their field in one step, e.g. okButton = release(okButton).
		return null;
	}
}
