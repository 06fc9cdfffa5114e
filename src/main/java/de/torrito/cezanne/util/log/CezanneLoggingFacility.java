package de.torrito.cezanne.util.log;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the logging back ends: creates the {@link AbstractLogger} of each {@link CezanneLogger}, keeps them while
 * the back end's configuration stays the same and keeps track of the running {@link PerformanceTimer}s.
 */
@CodeGroup("cezanne-util")
public abstract class CezanneLoggingFacility {

	/** The unique id of this facility. */
	protected final String id;

	/** Whether log messages are written. */
	protected boolean enabled;

	/** Whether this is the facility in use. */
	protected boolean active;

	/** Whether the back ends have been set up for the current configuration. */
	protected boolean initialized;

	/** Watches the configuration of the back end while this facility is active; may be <code>null</code>. */
	protected Switchable listener;

	/** The back end of each logger, for the current configuration. */
	protected Map<CezanneLogger, AbstractLogger> cache;

	/** The running timers of each thread, outermost first. */
	protected final ThreadLocal<List<PerformanceTimer>> runningTimers = new ThreadLocal<List<PerformanceTimer>>() {
		// Each thread starts with an empty list of its own, so the nesting of timers is tracked
		// per thread and timers of different threads never become each other's parents.
		@Override
		protected List<PerformanceTimer> initialValue() {
			return new ArrayList<PerformanceTimer>();
		}
	};

	/**
	 * @param id The unique id of this logging facility.
	 */
	protected CezanneLoggingFacility(String id) {
		this.id = id;
	}

	/**
	 * Returns the unique id of this facility.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Returns whether the library of this back end is present.
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * Returns whether this back end is set up to take the log (by default: whether it is configured).
	 */
	public boolean isAvailable() {
		return isConfigured();
	}

	/**
	 * Returns whether the back end has a configuration of the application.
	 */
	public boolean isConfigured() {
		return true;
	}

	/**
	 * Returns whether log messages are written.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Switches writing of log messages on or off.
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Makes this the facility in use (sets it up and starts watching its configuration) or stops its use.
	 */
	public synchronized void setActive(boolean active) {
		// Setting the same state again does nothing, so initialize() never runs twice in a row for
		// one activation.
		if (this.active == active) {
			return;
		}
		this.active = active;
		if (active) {
			initialize();
		} else {
			// The listener is only switched off and kept; initialize() switches it on again when
			// the facility is made active again.
			if (this.listener != null) {
				this.listener.setEnabled(false);
			}
			invalidate();
		}
	}

	/**
	 * Creates the switch that watches the back end's configuration, or returns <code>null</code> if there is none.
	 */
	protected Switchable createListener() {
		return null;
	}

	/**
	 * Creates the back end of the given logger.
	 */
	protected abstract AbstractLogger createLogger(CezanneLogger logger);

	/**
	 * Sets up the facility for the current configuration: starts watching it and begins a new set of back ends.
	 * 
	 * @return whether the back end is available with this configuration
	 */
	protected synchronized boolean initialize() {
		// The listener is created once and kept across invalidate(); each set-up only switches it
		// on.
		if (this.listener == null) {
			this.listener = createListener();
		}
		if (this.listener != null) {
			this.listener.setEnabled(true);
		}
		// A new empty map drops every back end made for an earlier configuration.
		this.cache = new HashMap<CezanneLogger, AbstractLogger>();
		this.initialized = true;
		return isAvailable();
	}

	/**
	 * Drops the back ends: they are created again, from the changed configuration, when next used.
	 */
	public synchronized void invalidate() {
		this.cache = null;
		this.initialized = false;
	}

	/**
	 * Called when the configuration of the back end has changed: sets the facility up again if needed.
	 * 
	 * @return whether the back end is available with the new configuration
	 */
	public synchronized boolean reconfigure() {
		return checkConfiguration();
	}

	/**
	 * Sets the facility up again if it was set up and {@link #shouldReinitialize()} says so.
	 * 
	 * @return whether the back end is available
	 */
	protected boolean checkConfiguration() {
		// A facility that is not set up is left alone; getLogger() sets it up lazily while it is
		// active.
		if (!this.initialized) {
			return true;
		}
		if (shouldReinitialize()) {
			invalidate();
			return initialize();
		}
		return true;
	}

	/**
	 * Returns whether {@link #checkConfiguration()} must set the facility up again; a facility that handles the
	 * change itself returns <code>false</code>.
	 */
	protected boolean shouldReinitialize() {
		return true;
	}

	/**
	 * Returns the back end of the given logger, creating it when needed.
	 */
	public synchronized AbstractLogger getLogger(CezanneLogger logger) {
		// An inactive facility still hands out back ends, but from a map made on demand, without a
		// set-up and without a listener.
		if (!this.initialized && this.active) {
			initialize();
		}
		// The map is null after invalidate() while the facility is inactive.
		if (this.cache == null) {
			this.cache = new HashMap<CezanneLogger, AbstractLogger>();
		}
		AbstractLogger backend = this.cache.get(logger);
		if (backend == null) {
			backend = createLogger(logger);
			this.cache.put(logger, backend);
		}
		return backend;
	}

	/**
	 * Sets the level of every logger of this facility that has been used so far.
	 */
	public synchronized void setDefaultLevel(CezanneLogger.Level level) {
		// Only the back ends created so far get the level; loggers created later are not affected.
		if (this.cache == null) {
			return;
		}
		for (Map.Entry<CezanneLogger, AbstractLogger> entry : this.cache.entrySet()) {
			entry.getValue().setLogLevel(entry.getKey(), level);
		}
	}

	/**
	 * Records the given timer as running in the current thread.
	 */
	public void registerRunningTimer(PerformanceTimer timer) {
		this.runningTimers.get().add(timer);
	}

	/**
	 * Removes the given timer from the running timers of the current thread.
	 */
	public void unregisterRunningTimer(PerformanceTimer timer) {
		List<PerformanceTimer> timers = this.runningTimers.get();
		// The last occurrence is the innermost one, so a timer registered twice loses only its
		// inner entry; an unknown timer is ignored.
		int index = timers.lastIndexOf(timer);
		if (index != -1) {
			timers.remove(index);
		}
	}

	/**
	 * Returns the running timer that encloses the given one in the current thread, or <code>null</code>.
	 */
	public PerformanceTimer getParentTimer(PerformanceTimer timer) {
		List<PerformanceTimer> timers = this.runningTimers.get();
		int index = timers.lastIndexOf(timer);
		// A timer that is not running gets the innermost running timer as its parent. With [a, b]
		// running: b gives a, a gives null, an unknown c gives b.
		if (index == -1) {
			index = timers.size();
		}
		return index > 0 ? timers.get(index - 1) : null;
	}

	/**
	 * Returns the running timers of the current thread, outermost first.
	 * 
	 * @param enabledOnly whether to return only the enabled timers
	 */
	public PerformanceTimer[] getRunningTimers(boolean enabledOnly) {
		List<PerformanceTimer> result = new ArrayList<PerformanceTimer>();
		for (PerformanceTimer timer : this.runningTimers.get()) {
			if (!enabledOnly || timer.isEnabled()) {
				result.add(timer);
			}
		}
		return result.toArray(new PerformanceTimer[result.size()]);
	}
}
