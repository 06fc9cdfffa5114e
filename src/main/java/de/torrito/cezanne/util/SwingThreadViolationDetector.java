package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.SwingUtilities;

/**
 * Reports property changes of showing components handled off the event dispatch thread (Swing's single thread
 * rule). Handlers run between {@link #enter(Object, PropertyChangeEvent)} and {@link #exit(int)}; calls nest, and
 * only the outermost one on a thread is checked.
 */
@CodeGroup("cezanne-util")
public final class SwingThreadViolationDetector {

	private static final CezanneLogger logger = CezanneLogger.getLogger(SwingThreadViolationDetector.class);

	/**
	 * An int[1] per thread lets the depth change without boxing or setting the ThreadLocal again.
	 */
	private static final ThreadLocal<int[]> depth = ThreadLocal.withInitial(() -> new int[1]);

	private SwingThreadViolationDetector() {
	}

	/**
	 * Enters the handling of a property change and checks the thread.
	 *
	 * @param context the context of the handler (for the report)
	 * @param event the property change
	 * @return the nesting depth before entering, to pass to {@link #exit(int)}
	 */
	public static int enter(final Object context, final PropertyChangeEvent event) {
		final int[] d = depth.get();
		// Post-increment: the first enter on a thread returns 0 and raises the depth to 1.
		final int before = d[0]++;
		// Only the outermost handling is checked; nested changes on the same thread are not
		// reported again.
		if (before == 0 && isViolation(event)) {
			logger.warn(SwingThreadViolationDetector.class, "Property change off the event dispatch thread: {0} of {1} ({2})",
					event.getPropertyName(), R.describe(event.getSource()), R.describe(context));
		}
		return before;
	}

	/**
	 * Leaves the handling entered by {@link #enter(Object, PropertyChangeEvent)}.
	 *
	 * @param before the value returned by {@link #enter(Object, PropertyChangeEvent)}
	 */
	public static void exit(final int before) {
		if (before == 0) {
			// Removing the entry at the outermost exit leaves the thread no state; a later enter
			// starts again at 0.
			depth.remove();
		} else {
			// Restores rather than decrements, so an exit skipped inside is corrected by the outer
			// one.
			depth.get()[0] = before;
		}
	}

	/**
	 * Tells whether the change comes from a showing component and is handled off the event dispatch thread.
	 */
	static boolean isViolation(final PropertyChangeEvent event) {
		return event != null && !SwingUtilities.isEventDispatchThread() && event.getSource() instanceof Component
				&& ((Component) event.getSource()).isShowing();
	}
}
