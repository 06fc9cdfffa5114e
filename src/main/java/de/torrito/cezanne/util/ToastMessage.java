package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * A short text shown for a while in a small window over the application (a
 * toast), see {@link ToastManager#show(ToastMessage)}.
 */
@CodeGroup("cezanne-util")
public class ToastMessage {

	/** The component whose window the toast is shown over, or <code>null</code> for the focused window. */
	protected final Component owner;

	/** The text to show. */
	protected final String text;

	/** How long the toast is shown, in milliseconds. */
	protected final int duration;

	/**
	 * Constructs a new {@code ToastMessage}.
	 * 
	 * @param owner
	 *            The component whose window the toast is shown over, or
	 *            <code>null</code> for the focused window
	 * @param text
	 *            The text to show
	 * @param duration
	 *            How long the toast is shown, in milliseconds
	 */
	public ToastMessage(final Component owner, final String text, final int duration) {
		// No checks here; ToastManager clamps a negative duration to 0.
		this.owner = owner;
		this.text = text;
		this.duration = duration;
	}

	/**
	 * @return The component whose window the toast is shown over, or <code>null</code>
	 */
	public Component getOwner() {
		return owner;
	}

	/**
	 * @return The text to show
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return How long the toast is shown, in milliseconds
	 */
	public int getDuration() {
		return duration;
	}
}
