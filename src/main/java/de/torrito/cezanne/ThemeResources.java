package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * The resources of the theme of a look and feel, with a monitor that is
 * started on {@link CezanneLookAndFeel#initialize()} and stopped on
 * {@link CezanneLookAndFeel#uninitialize()}.
 */
@CodeGroup("cezanne-core")
public class ThemeResources {

	/**
	 * Read and written only under the instance lock, so every thread sees the latest value.
	 */
	protected boolean monitoring;

	/**
	 * Start the monitor.
	 */
	public synchronized void startMonitor() {
		monitoring = true;
	}

	/**
	 * Stop the monitor.
	 */
	public synchronized void stopMonitor() {
		monitoring = false;
	}

	/**
	 * @return whether the monitor runs.
	 */
	public synchronized boolean isMonitoring() {
		return monitoring;
	}
}
