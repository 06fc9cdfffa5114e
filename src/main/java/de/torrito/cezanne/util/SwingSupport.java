package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.SwingUtilities;

/**
 * Helpers for code that must run on the event dispatch thread.
 */
@CodeGroup("cezanne-util")
public final class SwingSupport {

	private SwingSupport() {
	}

	/**
	 * Tells whether the caller is off the event dispatch thread and so must
	 * hand its Swing work over with {@link SwingUtilities#invokeLater(Runnable)}.
	 * 
	 * @return <code>true</code> if the current thread is not the event
	 *         dispatch thread
	 */
	public static boolean needsInvokeLater() {
		return !SwingUtilities.isEventDispatchThread();
	}

	/**
	 * Shows the toast, on the event dispatch thread.
	 * 
	 * @param toast
	 *            The toast to show
	 */
	public static void showToast(final Toast toast) {
		if (needsInvokeLater()) {
			// Off the event dispatch thread the toast is shown later, after this method has
			// returned.
			SwingUtilities.invokeLater(() -> ToastManager.show(toast));
		} else {
			ToastManager.show(toast);
		}
	}
}
