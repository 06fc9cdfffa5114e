package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.devtools.CezanneDeveloperTools;
import de.torrito.cezanne.util.DelegatingRepaintManager;
import de.torrito.cezanne.util.NotificationQueue;
import de.torrito.cezanne.util.TemporaryNotification;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Switches the detection of Swing thread violations on and off: while on, a
 * repaint manager in front of the current one reports every showing component
 * invalidated or repainted off the event dispatch thread. A plus or minus
 * symbol shows the new state.
 */
@CodeGroup("cezanne-devtools")
public class ChangeThreadViolationDetectionAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ChangeThreadViolationDetectionAction.class);

	/** The developer tools the action belongs to; the reports name them as their source. */
	protected final CezanneDeveloperTools developerTools;

	/** The detecting repaint manager while the detection is on, else <code>null</code>. */
	protected ViolationDetectingRepaintManager detector;

	/**
	 * Constructs a new {@code ChangeThreadViolationDetectionAction}.
	 * 
	 * @param developerTools
	 *            The developer tools the action belongs to
	 */
	public ChangeThreadViolationDetectionAction(final CezanneDeveloperTools developerTools) {
		this.developerTools = developerTools;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The detector field is read and changed only on the event dispatch thread, so calls from
		// other threads are posted there.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> actionPerformed(e));
			return;
		}
		// Each call switches the state, and a new manager is made each time the detection goes on.
		if (detector == null) {
			detector = new ViolationDetectingRepaintManager(developerTools);
			detector.start();
		} else {
			detector.stop();
			detector = null;
		}
		// The symbol shows the state after the switch.
		NotificationQueue.enqueue(new TemporaryNotification(null,
				isDetecting() ? TemporaryNotification.Symbol.POLYGON_PLUS : TemporaryNotification.Symbol.POLYGON_MINUS, 500));
	}

	/**
	 * @return <code>true</code> while the detection is on
	 */
	public boolean isDetecting() {
		return detector != null;
	}

	/**
	 * Reports the components invalidated or repainted off the event dispatch
	 * thread, and hands every call on to the manager it replaced.
	 */
	protected static class ViolationDetectingRepaintManager extends DelegatingRepaintManager {

		/** The source named in the reports. */
		protected final Object source;

		protected ViolationDetectingRepaintManager(final Object source) {
			this.source = source;
		}

		/** Puts this manager in front of the current one. */
		protected void start() {
			install();
		}

		/** Gives the place back to the replaced manager. */
		protected void stop() {
			uninstall();
		}

		@Override
		public void addInvalidComponent(final JComponent c) {
			// The check comes before handing on, so the report's stack shows the offending caller.
			check(c);
			super.addInvalidComponent(c);
		}

		@Override
		public void addDirtyRegion(final JComponent c, final int x, final int y, final int w, final int h) {
			check(c);
			super.addDirtyRegion(c, x, y, w, h);
		}

		/**
		 * Reports the component if it is showing and the current thread is not
		 * the event dispatch thread.
		 * 
		 * @param c
		 *            The component invalidated or repainted
		 */
		protected void check(final JComponent c) {
			// Changes to components that are null or not showing are handed on without a report.
			if (!SwingUtilities.isEventDispatchThread() && (c != null) && c.isShowing()) {
				// The Throwable passed last carries the stack trace of the call made off the event
				// dispatch thread.
				logger.warn(source, "Swing thread violation: {0} changed on thread {1}", c.getClass().getName(),
						Thread.currentThread().getName(), new Throwable());
			}
		}
	}
}
