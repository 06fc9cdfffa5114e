package de.torrito.cezanne.devtools.util;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.text.DecimalFormat;

/**
 * Measures the time needed to complete the workload of the Swing event queue.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class EventQueueWorkloadMeasure implements EventQueueEmptyObserver.EventQueueEmptyCallback<String> {

	private static final String formatPattern = "";

	protected static final DecimalFormat format;

	protected static final EventQueueWorkloadMeasure instance;

	/** Starts the measurement. The duration needed is reported in seconds. */
	@PrivateAPI
	public static void start(String message) {
		EventQueueEmptyObserver.start(instance, message);
	}

	@Override
	public void eventQueueEmptyCallback(long nanos, String message) {
		CezanneJavaUtil.debugDuration(message, nanos / 1000000000d);
	}

	static {
		format = new DecimalFormat(formatPattern);
		instance = new EventQueueWorkloadMeasure();
	}

}
