package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * A toast shown through {@link SwingSupport#showToast(Toast)}: a
 * {@link ToastMessage} shown by the {@link ToastManager}.
 */
@CodeGroup("cezanne-util")
public class Toast extends ToastMessage {

	/**
	 * Constructs a new {@code Toast}.
	 * 
	 * @param owner
	 *            The component whose window the toast is shown over, or
	 *            <code>null</code> for the focused window
	 * @param text
	 *            The text to show
	 * @param duration
	 *            How long the toast is shown, in milliseconds
	 */
	public Toast(final Component owner, final String text, final int duration) {
		// Only passes its arguments on; ToastManager shows it like any ToastMessage.
		super(owner, text, duration);
	}
}
