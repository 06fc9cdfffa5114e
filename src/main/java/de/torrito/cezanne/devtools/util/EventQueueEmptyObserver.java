package de.torrito.cezanne.devtools.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.SwingUtilities;

/**
 * Calls a callback after the Swing event queue has been passed through some number of times.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class EventQueueEmptyObserver<D> implements Runnable {

	/**
	 * Actually receives the event queue empty signal.
	 */
	@PrivateAPI
	public static interface EventQueueEmptyCallback<D> {

		/**
		 * This method is called after the Swing event queue was passed through repeatedly.
		 */
		@PrivateAPI
		public void eventQueueEmptyCallback(long nanos, D data);

	}

	protected EventQueueEmptyCallback<D> callback;

	/** Some data to transfer to the callback. */
	protected D data;

	protected long startNanos;

	protected int remainingTicks;

	/**
	 * Starts observing the event queue. The callback gets called after some number
	 * of event cycles.
	 */
	@PrivateAPI
	public static <D> void start(EventQueueEmptyCallback<D> callback, D data) {
		new EventQueueEmptyObserver<D>(callback, data).reschedule();
	}

	public EventQueueEmptyObserver(EventQueueEmptyCallback<D> callback, D data) {
		this.callback = callback;
		this.data = data;
		this.remainingTicks = 20;
		this.startNanos = System.nanoTime();
	}

	@Override
	public void run() {
		remainingTicks--;
		if (remainingTicks <= 0) {
			long diff = System.nanoTime() - startNanos;
			callback.eventQueueEmptyCallback(diff, data);
		} else {
			reschedule();
		}
	}

	protected void reschedule() {
		// this will call "run" after the pending events have been processed
		SwingUtilities.invokeLater(this);
	}

}
