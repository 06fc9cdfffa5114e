package de.torrito.cezanne.devtools.util;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Basic class for measuring execution durations of code.
 * 
 * @see EventQueueWorkloadMeasure
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class DurationMeasure {

	protected String message;

	protected long startNanos;

	/** Initializes and starts the measurement. A later {@link #stop()} reports the measured duration. */
	@PrivateAPI
	public DurationMeasure(String message) {
		this.message = message;
		this.startNanos = System.nanoTime();
	}

	/** Stops the measurement and reports the measured duration in seconds. */
	@PrivateAPI
	public void stop() {
		double duration = (System.nanoTime() - startNanos) / 1000000000d;
		CezanneJavaUtil.debugDuration(message, duration);
	}

}
