package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows {@link ToastMessage}s, one at a time, in a small window at the bottom
 * of the owner's window (or of the focused window, or of the screen). A toast
 * shown replaces the one showing; each hides itself after its duration.
 */
@CodeGroup("cezanne-util")
public final class ToastManager {

	/** The window of the toast showing, or <code>null</code>. */
	private static JWindow window;

	/** The timer hiding the toast showing, or <code>null</code>. */
	private static Timer timer;

	private ToastManager() {
	}

	/**
	 * Shows the message as a toast, replacing the toast showing.
	 * 
	 * @param message
	 *            The message to show
	 */
	public static void show(final ToastMessage message) {
		// window and timer are unsynchronized statics, so every call is moved onto the event
		// dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> show(message));
			return;
		}
		// Reset first, so the old window and timer are gone before the new ones are stored, even
		// when headless.
		reset();
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		// An owner may itself be a window. A null result makes the toast use the screen bounds.
		final Window ownerWindow = getOwnerWindow(message.getOwner());
		final JLabel label = new JLabel(message.getText());
		label.setOpaque(true);
		label.setBackground(new Color(0x323232));
		label.setForeground(Color.WHITE);
		label.setBorder(BorderFactory.createEmptyBorder(8, 16, 8, 16));
		final JWindow toastWindow = new JWindow(ownerWindow);
		toastWindow.setFocusableWindowState(false);
		toastWindow.getContentPane().add(label);
		toastWindow.pack();
		final Rectangle area = (ownerWindow != null) && ownerWindow.isShowing() ? ownerWindow.getBounds()
				: toastWindow.getGraphicsConfiguration().getBounds();
		toastWindow.setLocation(area.x + ((area.width - toastWindow.getWidth()) / 2),
				(area.y + area.height) - toastWindow.getHeight() - (area.height / 10));
		window = toastWindow;
		// A replaced toast's timer was stopped in reset, so only this timer can hide this toast.
		timer = new Timer(Math.max(0, message.getDuration()), e -> reset());
		timer.setRepeats(false);
		toastWindow.setVisible(true);
		timer.start();
	}

	/**
	 * Hides the toast showing, if any.
	 */
	public static void reset() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(ToastManager::reset);
			return;
		}
		// Stopped first, so a pending tick cannot hide a toast shown after this one.
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		if (window != null) {
			window.dispose();
			window = null;
		}
	}

	private static Window getOwnerWindow(final Component owner) {
		if (owner != null) {
			return (owner instanceof Window) ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		}
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	}
}
