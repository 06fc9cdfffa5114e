package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows {@link TemporaryNotification}s one after another, each for its
 * duration, in a small window in the middle of the owner's window (or of the
 * focused window, or of the screen).
 */
@CodeGroup("cezanne-util")
public final class NotificationQueue {

	/** The size of the symbol shown. */
	private static final int SYMBOL_SIZE = 48;

	/** The notifications waiting. */
	private static final Deque<TemporaryNotification> queue = new ArrayDeque<TemporaryNotification>();

	/** The window of the notification showing, or <code>null</code>. */
	private static JWindow window;

	private NotificationQueue() {
	}

	/**
	 * Appends the notification to the queue; it is shown once the ones before
	 * it have been shown.
	 * 
	 * @param notification
	 *            The notification to show
	 */
	public static void enqueue(final TemporaryNotification notification) {
		// queue and window are unsynchronized statics, so every call is moved onto the event
		// dispatch thread before touching them.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> enqueue(notification));
			return;
		}
		// Headless, nothing is queued at all, since no window can be shown.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		queue.addLast(notification);
		// A non-null window means a notification is showing; its timer calls showNext, so the new
		// one waits its turn.
		if (window == null) {
			showNext();
		}
	}

	private static void showNext() {
		// An empty queue ends the chain; window stays null, so the next enqueue starts it again.
		final TemporaryNotification notification = queue.pollFirst();
		if (notification == null) {
			return;
		}
		// Without a window ancestor or a focused window this is null, and the screen bounds are
		// used below.
		final Window ownerWindow = (notification.getOwner() != null) ? SwingUtilities.getWindowAncestor(notification.getOwner())
				: KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		final JComponent symbol = new JComponent() {

			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(final Graphics g) {
				final Graphics2D g2 = (Graphics2D) g.create();
				try {
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					g2.setColor(new Color(0x323232));
					g2.fillRect(0, 0, getWidth(), getHeight());
					g2.setColor(Color.WHITE);
					// Insets the symbol by a quarter of its size: with 48 the window is 72 square
					// and the symbol spans 12 to 60, centred.
					g2.translate(SYMBOL_SIZE / 4, SYMBOL_SIZE / 4);
					notification.paint(g2, SYMBOL_SIZE);
				} finally {
					g2.dispose();
				}
			}
		};
		symbol.setPreferredSize(new Dimension((SYMBOL_SIZE * 3) / 2, (SYMBOL_SIZE * 3) / 2));
		final JWindow notificationWindow = new JWindow(ownerWindow);
		// Not focusable, so the notification never takes focus from the window being worked in.
		notificationWindow.setFocusableWindowState(false);
		notificationWindow.getContentPane().add(symbol);
		notificationWindow.pack();
		final Rectangle area = (ownerWindow != null) && ownerWindow.isShowing() ? ownerWindow.getBounds()
				: notificationWindow.getGraphicsConfiguration().getBounds();
		notificationWindow.setLocation(area.x + ((area.width - notificationWindow.getWidth()) / 2),
				area.y + ((area.height - notificationWindow.getHeight()) / 2));
		window = notificationWindow;
		// A negative duration is clamped to 0, so the window closes on the first timer tick.
		final Timer timer = new Timer(Math.max(0, notification.getDuration()), e -> {
			notificationWindow.dispose();
			// Cleared before showNext, which sets it again for the next notification or leaves it
			// null when none is waiting.
			window = null;
			showNext();
		});
		timer.setRepeats(false);
		// Shown before the timer starts, so the duration counts from when it is visible.
		notificationWindow.setVisible(true);
		timer.start();
	}
}
