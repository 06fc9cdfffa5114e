package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.EventQueue;

/**
 * Gives the engine's code one class loader: the one that loaded the Cezanne classes. Engine work runs between
 * {@link #enter()} and {@link #exit()}, which make that loader the context class loader of the current thread
 * (calls nest; the outermost {@link #exit()} restores the previous loader). While a look and feel is initialized
 * ({@link #afterInitialize()} .. {@link #afterUninitialize()}) the event dispatch thread uses it as well.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class CezanneClassLoader {

	/** Per thread state of {@link #enter()}/{@link #exit()}. */
	private static final class Entry {
		ClassLoader previous;
		int depth;
	}

	private static final ThreadLocal<Entry> entries = ThreadLocal.withInitial(Entry::new);

	/** Count of initialized look and feels. */
	private static int initialized;

	/** Context class loader of the event dispatch thread before the first initialization. */
	private static ClassLoader previousEventThreadLoader;

	private CezanneClassLoader() {
	}

	/**
	 * Returns the class loader that loaded the Cezanne classes (the system class loader if they came from the
	 * boot class path).
	 */
	public static ClassLoader getClassLoader() {
		final ClassLoader loader = CezanneClassLoader.class.getClassLoader();
		// Classes from the boot class path report a null loader.
		return loader != null ? loader : ClassLoader.getSystemClassLoader();
	}

	/**
	 * Loads a class through {@link #getClassLoader()}; if it is not found there, through the given loader.
	 * @param name the class name
	 * @param defaultTarget the loader to try second, may be null
	 * @throws ClassNotFoundException if neither loader finds the class
	 */
	public static Class<?> loadFrom(final String name, final ClassLoader defaultTarget) throws ClassNotFoundException {
		final ClassLoader loader = getClassLoader();
		try {
			// Loads without initializing the class, so no static initializer runs here.
			return Class.forName(name, false, loader);
		} catch (final ClassNotFoundException e) {
			// Asking the same loader again would only fail the same way, so the first exception is
			// thrown.
			if (defaultTarget == null || defaultTarget == loader) {
				throw e;
			}
			return Class.forName(name, false, defaultTarget);
		}
	}

	/**
	 * Starts engine work on the current thread: makes {@link #getClassLoader()} its context class loader.
	 * Calls nest; each must be paired with {@link #exit()} (in a finally block).
	 */
	public static void enter() {
		final Entry entry = entries.get();
		// Only the outermost enter saves and replaces the loader; nested calls just count. E.g.
		// enter, enter, exit, exit changes the loader on the first call and restores it on the
		// last.
		if (entry.depth++ == 0) {
			final Thread thread = Thread.currentThread();
			entry.previous = thread.getContextClassLoader();
			thread.setContextClassLoader(getClassLoader());
		}
	}

	/**
	 * Ends engine work started by {@link #enter()}; the outermost call restores the previous context class loader.
	 * @throws IllegalStateException if called without a matching {@link #enter()}
	 */
	public static void exit() {
		final Entry entry = entries.get();
		if (entry.depth <= 0) {
			// State is cleared before failing, so a later enter on this thread starts again at
			// depth zero.
			entries.remove();
			throw new IllegalStateException("exit() without enter()");
		}
		if (--entry.depth == 0) {
			Thread.currentThread().setContextClassLoader(entry.previous);
			// Removing the entry keeps neither state nor the saved loader on a thread once its
			// engine work is over.
			entries.remove();
		}
	}

	/**
	 * Called after a look and feel was initialized: the event dispatch thread uses {@link #getClassLoader()} as its
	 * context class loader until the last initialized look and feel is uninitialized.
	 */
	public static void afterInitialize() {
		synchronized (CezanneClassLoader.class) {
			// Only the first initialization switches the event thread's loader; later ones only
			// count.
			if (initialized++ > 0) {
				return;
			}
		}
		// Runs outside the lock. Off the event thread the switch happens later, after this method
		// has returned.
		runOnEventThread(() -> {
			final Thread thread = Thread.currentThread();
			previousEventThreadLoader = thread.getContextClassLoader();
			thread.setContextClassLoader(getClassLoader());
		});
	}

	/**
	 * Called after a look and feel was uninitialized: the last one restores the event dispatch thread's previous
	 * context class loader. Unpaired calls are ignored.
	 */
	public static void afterUninitialize() {
		synchronized (CezanneClassLoader.class) {
			// With a count of zero the call is unpaired and ignored; only the call that takes the
			// count from one to zero restores.
			if (initialized == 0 || --initialized > 0) {
				return;
			}
		}
		runOnEventThread(() -> {
			final ClassLoader previous = previousEventThreadLoader;
			previousEventThreadLoader = null;
			// Nothing is restored when no loader was saved.
			if (previous != null) {
				Thread.currentThread().setContextClassLoader(previous);
			}
		});
	}

	private static void runOnEventThread(final Runnable runnable) {
		// Runs at once on the event thread, otherwise it is queued.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			EventQueue.invokeLater(runnable);
		}
	}
}
