/*
 * Calls CacheStore.poll on a daemon thread, sleeping INTERVAL milliseconds between polls. The
 * thread field doubles as the stop signal: stop clears it and interrupts the worker, and a later
 * start creates a fresh thread.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

/**
 * A daemon thread polling a {@link CacheStore} for new messages.
 */
@CodeGroup("cezanne-core")
public class CacheLoader implements Runnable {
	
	protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CacheLoader.class);
	protected static final long INTERVAL = 500;
	
	protected final CacheStore store;
	protected volatile Thread thread;
	
	public CacheLoader(CacheStore store) {
		this.store = store;
	}
	
	public synchronized void start() {
		if (thread != null) {
			return;
		}
		thread = new Thread(this, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}
	
	public synchronized void stop() {
		Thread t = thread;
		thread = null;
		if (t != null) {
			t.interrupt();
		}
	}
	
	@Override
	public void run() {
		// An old worker whose field was cleared or replaced exits here, even if it missed the
		// interrupt.
		while (thread == Thread.currentThread()) {
			try {
				store.poll();
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				LOGGER.warnAndDebug(this, "", e);
			}
		}
	}
	
}
