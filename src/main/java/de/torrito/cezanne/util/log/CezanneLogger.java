package de.torrito.cezanne.util.log;

import de.torrito.util.integrated.CodeGroup;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The logger the Cezanne code writes its log through. Each call is passed to the back end that the active
 * {@link CezanneLoggingFacility} of the {@link Factory} creates for this logger.
 */
@CodeGroup("cezanne-util")
public class CezanneLogger {

	/**
	 * The log levels, from the most detailed to none.
	 */
	public enum Level {
		/** Detailed messages for developers. */
		DEBUG,
		/** Messages about the normal course of the program. */
		INFO,
		/** Messages about problems the program recovers from. */
		WARN,
		/** Messages about failures. */
		ERROR,
		/** No messages at all. */
		OFF
	}

	/**
	 * Holds the {@link CezanneLoggingFacility} all {@link CezanneLogger}s write to.
	 */
	public static class Factory {

		/**
		 * The package of the facility classes; the default facilities are loaded by name, so that this class does not
		 * depend on them.
		 */
		protected static final String PACKAGE = CezanneLogger.class.getPackage().getName();

		/**
		 * The facilities tried in this order when none has been set; the first supported and available one is used.
		 */
		protected static final String[] CANDIDATES = { PACKAGE + ".log4j2.CezanneLog4j2LoggingFacility",
				PACKAGE + ".log4j1.CezanneLog4j1LoggingFacility" };

		/**
		 * The facility used when none of {@link #CANDIDATES} is available: writes to the console.
		 */
		protected static final String FALLBACK = PACKAGE + ".internal.CezanneInternalLoggingFacility";

		/**
		 * volatile, so the unlocked fast path in getFacility sees a facility another thread has
		 * set.
		 */
		protected volatile CezanneLoggingFacility facility;

		/** <code>true</code> while the default facility is being selected. */
		protected boolean selecting;

		/**
		 * Returns the active facility, selecting the default one on first use. Returns <code>null</code> only while
		 * the default facility is being selected (messages logged meanwhile are dropped).
		 */
		public CezanneLoggingFacility getFacility() {
			// Once a facility is set, no lock is taken.
			CezanneLoggingFacility f = this.facility;
			if (f != null) {
				return f;
			}
			synchronized (this) {
				// selecting stops re-entry. A facility that logs while it is created or checked
				// comes back here on the same thread, since the lock is reentrant. It gets null
				// instead of starting a second selection.
				if (this.facility == null && !this.selecting) {
					this.selecting = true;
					try {
						// If even the fallback fails to load, facility stays null and the next
						// call selects again.
						setFacility(selectFacility());
					} finally {
						// Cleared even when a facility throws while starting, so a later call can
						// try again.
						this.selecting = false;
					}
				}
				return this.facility;
			}
		}

		/**
		 * Makes the given facility the active one: the previous one is disabled and deactivated, the new one is
		 * activated and enabled. All loggers write to the new facility from now on.
		 */
		public synchronized void setFacility(CezanneLoggingFacility facility) {
			CezanneLoggingFacility old = this.facility;
			// The same facility again does nothing, so it is not disabled and restarted.
			if (old == facility) {
				return;
			}
			if (old != null) {
				// The old facility is disabled before it is deactivated; the new one is activated
				// before it is enabled.
				old.setEnabled(false);
				old.setActive(false);
			}
			// set first, so that messages logged while the new facility starts go to it and not into a new selection
			this.facility = facility;
			if (facility != null) {
				facility.setActive(true);
				facility.setEnabled(true);
			}
		}

		/**
		 * Returns the first of {@link #CANDIDATES} that is supported and available, else the {@link #FALLBACK}.
		 */
		protected CezanneLoggingFacility selectFacility() {
			for (String name : CANDIDATES) {
				CezanneLoggingFacility candidate = createFacility(name);
				try {
					// These checks may touch the facility's library. A missing library shows as
					// LinkageError, and the next candidate is tried.
					if (candidate != null && candidate.isSupported() && candidate.isAvailable()) {
						return candidate;
					}
				} catch (LinkageError e) {
					// the library of this facility is missing
				}
			}
			// Null if the fallback cannot be loaded either.
			return createFacility(FALLBACK);
		}

		/**
		 * Creates the facility of the given class name, or returns <code>null</code> if it can't be loaded.
		 */
		protected CezanneLoggingFacility createFacility(String className) {
			try {
				// Loaded and initialized through this class's loader; any failure gives null.
				Class<?> type = Class.forName(className, true, CezanneLogger.class.getClassLoader());
				return (CezanneLoggingFacility) type.getDeclaredConstructor().newInstance();
			} catch (Exception | LinkageError e) {
				return null;
			}
		}
	}

	/** The factory of all loggers. */
	protected static final Factory factory = new Factory();

	/** The loggers created so far, by name. */
	protected static final ConcurrentMap<String, CezanneLogger> loggers = new ConcurrentHashMap<String, CezanneLogger>();

	/** The name of this logger: the name of the class it was created for. */
	protected final String loggerName;

	protected CezanneLogger(String loggerName) {
		this.loggerName = loggerName;
	}

	/**
	 * Returns the logger for the given class.
	 */
	public static CezanneLogger getLogger(Class<?> type) {
		String name = type.getName();
		// Looking up first avoids creating a logger once the name is known.
		CezanneLogger logger = loggers.get(name);
		if (logger == null) {
			CezanneLogger created = new CezanneLogger(name);
			// putIfAbsent keeps the first logger stored when threads race, so a name always maps
			// to one instance.
			logger = loggers.putIfAbsent(name, created);
			if (logger == null) {
				logger = created;
			}
		}
		return logger;
	}

	/**
	 * Returns the name of this logger: the name of the class it was created for.
	 */
	public String getLoggerName() {
		return this.loggerName;
	}

	/**
	 * Returns the factory that holds the facility this logger writes to.
	 */
	public Factory getFactory() {
		return factory;
	}

	/**
	 * Returns the back end of this logger in the active facility if logging is enabled, else <code>null</code>.
	 */
	protected AbstractLogger getBackend() {
		// Looked up on every call, so loggers follow a switch made by setFacility.
		CezanneLoggingFacility facility = factory.getFacility();
		if (facility == null) {
			// Null only while the facility is being selected; the call then does nothing.
			return null;
		}
		AbstractLogger backend = facility.getLogger(this);
		// A disabled back end counts as none, so every call through it does nothing.
		return backend != null && backend.isEnabled() ? backend : null;
	}

	/**
	 * Returns the current level of this logger.
	 */
	public Level getLevel() {
		AbstractLogger backend = getBackend();
		// Without a back end the level reads as OFF.
		return backend == null ? Level.OFF : backend.getLogLevel(this);
	}

	/**
	 * Changes the level of this logger while the program runs.
	 */
	public void setLevel(Level level) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.setLogLevel(this, level);
		}
	}

	/**
	 * Returns whether a message from the given source at the given level is written.
	 */
	public boolean isLevelEnabled(Object from, Level level) {
		AbstractLogger backend = getBackend();
		return backend != null && backend.isLevelEnabled(this, from, level);
	}

	/**
	 * Returns whether debug messages from the given source are written.
	 */
	public boolean isDebugEnabled(Object from) {
		AbstractLogger backend = getBackend();
		return backend != null && backend.isDebugEnabled(this, from);
	}

	/**
	 * Returns whether info messages from the given source are written.
	 */
	public boolean isInfoEnabled(Object from) {
		AbstractLogger backend = getBackend();
		return backend != null && backend.isInfoEnabled(this, from);
	}

	/**
	 * Returns whether error messages from the given source are written.
	 */
	public boolean isErrorEnabled(Object from) {
		AbstractLogger backend = getBackend();
		return backend != null && backend.isErrorEnabled(this, from);
	}

	/**
	 * Writes a message at the given level. The message is a {@link java.text.MessageFormat} pattern if it contains
	 * '{'; a {@link Throwable} as last parameter is logged with its stack trace.
	 */
	public void log(Object from, Level level, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.log(this, from, level, message, params);
		}
	}

	/**
	 * Writes a debug message; see {@link #log(Object, Level, String, Object...)}.
	 */
	public void debug(Object from, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.debug(this, from, message, params);
		}
	}

	/**
	 * Writes a debug message given as any object; see {@link #debug(Object, String, Object...)}.
	 */
	public void debug(Object from, Object message, Object... params) {
		// String.valueOf turns a null message into "null".
		debug(from, String.valueOf(message), params);
	}

	/**
	 * Writes an info message; see {@link #log(Object, Level, String, Object...)}.
	 */
	public void info(Object from, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.info(this, from, message, params);
		}
	}

	/**
	 * Writes a warning; see {@link #log(Object, Level, String, Object...)}.
	 */
	public void warn(Object from, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.warn(this, from, message, params);
		}
	}

	/**
	 * Writes an error message; see {@link #log(Object, Level, String, Object...)}.
	 */
	public void error(Object from, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.error(this, from, message, params);
		}
	}

	/**
	 * Writes a warning with the message of a trailing {@link Throwable}, and its stack trace at debug level.
	 */
	public void warnAndDebug(Object from, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.warnAndDebug(this, from, message, params);
		}
	}

	/**
	 * Writes an error message with the message of a trailing {@link Throwable}, and its stack trace at debug level.
	 */
	public void errorAndDebug(Object from, String message, Object... params) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.errorAndDebug(this, from, message, params);
		}
	}

	/**
	 * Writes an error with the current stack trace if the given invariant does not hold.
	 */
	public void assertTrue(Object from, boolean condition) {
		// Returns before the back end is looked up, so a passing assertion costs nothing more.
		if (condition) {
			return;
		}
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.errorWithStackTrace(this, from, "assertion failed");
		}
	}

	/**
	 * Returns a {@link PerformanceTimer} that logs at the given level for the given target. If that level is not
	 * enabled the timer measures and logs nothing.
	 */
	public PerformanceTimer getPerformanceLog(Object target, Level level, String name) {
		// When the level is off, nothing is measured; a null timer is returned instead.
		if (!isLevelEnabled(target, level)) {
			return new AbstractLogger.NullPerformanceTimer();
		}
		PerformanceTimer timer = new PerformanceTimer(this, name);
		timer.setTarget(target, level);
		return timer;
	}

	/**
	 * Writes the result of a {@link PerformanceTimer}.
	 * 
	 * @param timer the timer that measured
	 * @param text the text to log
	 * @param names the names of the running timers, outermost first
	 * @param nanos the measured duration
	 */
	public void logPerformance(PerformanceTimer timer, String text, List<String> names, long nanos) {
		AbstractLogger backend = getBackend();
		if (backend != null) {
			backend.logPerformance(this, timer, text, names, nanos);
		}
	}
}
