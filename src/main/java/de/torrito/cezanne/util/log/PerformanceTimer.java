package de.torrito.cezanne.util.log;

import de.torrito.util.integrated.CodeGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for measuring the performance of certain parts of the code.
 */
@CodeGroup("cezanne-util")
public class PerformanceTimer {

	/**
	 * The logger of this PerformanceTimer
	 */
	protected CezanneLogger logger;

	/**
	 * The name of this performance timer to later identify it in the output log
	 */
	protected String name;

	/**
	 * The {@link LogFormatter.DurationUnit} into which the logged time will be formatted
	 * (Default is {@link LogFormatter.DurationUnit#MILLIS}).
	 */
	protected LogFormatter.DurationUnit unit;

	/**
	 * Whether this PerformanceTimer is enabled.
	 */
	protected boolean enabled;

	/**
	 * The logging target object that indicated which part of the code this PerformanceTimer is measuring.
	 */
	protected Reference<Object> target;
	
	/**
	 * The associated log level for logging the time data
	 */
	protected CezanneLogger.Level level;

	/**
	 * The accumulated time for all runs since the last reset or the start
	 */
	protected long totalNanos;

	/**
	 * The count of accumulated time intervals for all runs
	 */
	protected long count;

	/**
	 * The start time in nanos of the time measuring session
	 */
	protected long startNanos;

	/**
	 * The end time in nanos of the time measuring session related to startNanos
	 */
	protected long nowNanos;

	/**
	 * The elapsed time in nanos of the last measured time interval (end-start)
	 */
	protected long elapsedNanos;

	/**
	 * The last time when the averaged time value was logged
	 */
	protected long lastReportNanos;

	/**
	 * The last time when the time was reset
	 */
	protected long lastResetNanos;

	/**
	 * If this timer is currently registered as running with the facility
	 */
	protected boolean running;

	/**
	 * The currently pending time that needs to be excluded from the next run of the top active timer (determined by
	 * {@link CezanneLoggingFacility#getParentTimer(PerformanceTimer)})
	 */
	protected long pendingNanos;

	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static {
		String[] table = new String[7];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int remaining = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int slot = position;
					while (true) {
						char ch = work[slot];
						int key;
						switch (position % 5) {
							case 0:
								key = 111;
								break;
							case 1:
								key = 49;
								break;
							case 2:
								key = 56;
								break;
							case 3:
								key = 11;
								break;
							default:
								key = 22;
								break;
						}
						work[slot] = (char) (ch ^ key);
						position++;
						if (remaining != 0) {
							break;
						}
						work = buffer;
						slot = remaining;
					}
					state = 1;
					continue;
				}
				if (remaining <= position) {
					String decoded = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = table;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = table;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							STRINGS = table;
							break decode;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * Creates a new {@link PerformanceTimer} with the given name that logs to the given {@link CezanneLogger}.
	 */
	public PerformanceTimer (CezanneLogger logger, String name) {
		this.logger = logger;
		this.name = name;
		this.unit = LogFormatter.DurationUnit.MILLIS;
		this.enabled = true;

		this.startNanos = -1;
		this.lastReportNanos = -1;
	}

	/**
	 * Set the target of the {@link PerformanceTimer} which specifies which part of the code is measured here
	 */
	public void setTarget (Object target, CezanneLogger.Level level) {
		this.target = null;
		if (target != null) {
			this.target = new WeakReference<Object>(target);
		}
		this.level = level;
	}

	/**
	 * Returns the name of this {@link PerformanceTimer}
	 */
	public String getName () {
		return this.name;
	}

	/**
	 * Returns whether this {@link PerformanceTimer} is enabled.
	 */
	public boolean isEnabled () {
		return this.enabled;
	}

	/**
	 * Returns the logging target that was passed to {@link #setTarget(Object, CezanneLogger.Level)} or <code>null</code>
	 * if none is set or it is no longer reachable.
	 */
	public Object getTarget () {
		return this.target == null ? null : this.target.get();
	}

	/**
	 * Starts the timer but will only count the time when you invoke {@link #tick()} or {@link #stop()}.
	 * 
	 */
	public void start () {
		startAt(-1L);
	}

	/**
	 * Starts the timer with the given time as start time (e.g. if you want to have a more accurate time where you collected
	 * the start time before this code is triggered), but will only count the time when you invoke {@link #tick()} or
	 * {@link #stop()}.
	 */
	public void startAt (long nanotime) {
		if (nanotime == -1) {
			nanotime = System.nanoTime();
		}
		this.startNanos = nanotime;
		if (!this.running) {
			this.running = true;
			this.pendingNanos = 0;
			this.logger.getFactory().getFacility().registerRunningTimer(this);
		}
	}

	/**
	 * Returns the {@link CezanneLogger.Level} of this {@link PerformanceTimer}
	 */
	public CezanneLogger.Level getLevel () {
		return this.level;
	}

	/**
	 * Stops the timer and logs the time since the last start considering {@link LogFormatter.DurationUnit}.
	 */
	public void stop () {
		stopAndLog(1);
	}

	/**
	 * Stops the timer and logs the time of the last starting until now as an averaged value (e.g. over a loop)
	 * considering {@link LogFormatter.DurationUnit}.
	 * 
	 * @param count
	 *            The number of logic iterations that happened between start and now.
	 */
	public void stopAndLog (int count) {
		log2(stopInterval(count), null);
	}

	/**
	 * Ends the current time interval. When the last log was more than 1 second ago the average over all measured
	 * intervals will be logged
	 */
	public void tick () {
		tickLogged(1);
	}

	/**
	 * Ends the current set of calls between start and now. When the last log was more than 1 second ago the average over
	 * all measured intervals will be logged
	 * 
	 * @see #tick()
	 */
	public void tickLogged (int count) {
		stopInterval(count);
		if (this.nowNanos - this.lastReportNanos > 1000000000) {
			log2(this.totalNanos / this.count, STRINGS[0] + this.count + "");
			this.lastReportNanos = this.nowNanos;
		}
	}

	/**
	 * Ends the current time interval. When the last log was more than 1 second ago the measured totals will be written
	 * out. Also, in contrast to {@link #tick()} and {@link #stop()} the timer is reset every 3 seconds.
	 * 
	 * @see #sampleLogged(int)
	 */
	public void sample () {
		sampleLogged(1);
	}

	/**
	 * Ends the current set of calls. When the last log was more than 1 second ago the measured totals will be written out.
	 * Also, in contrast to {@link #tickLogged(int)} and {@link #stopAndLog(int)} the timer is reset every 3 seconds.
	 * 
	 * @see #sample()
	 */
	public void sampleLogged (int count) {
		stopInterval(count);
		if (this.nowNanos - this.lastResetNanos > 3000000000L) {
			this.totalNanos = 0L;
			this.count = 0L;
			this.lastResetNanos = this.nowNanos;
			this.lastReportNanos = this.nowNanos;
		}
		if (this.nowNanos - this.lastReportNanos > 1000000000) {
			log2(this.totalNanos / this.count, STRINGS[1]);
			this.lastReportNanos = this.nowNanos;
		}
	}

	/**
	 * Add this nanos to the current pending time that needs to be excluded from the next run of the top active timer
	 */
	protected void addPending (long nanos) {
		this.pendingNanos += nanos;
	}

	/**
	 * Ends the current interval, accumulates its time and returns it averaged over the given count, as it averages the
	 * pending time of its nested timers.
	 * 
	 * @param count
	 *            The number of logic iterations that happened between start and now.
	 * @throws IllegalStateException
	 *             if the timer has not been started
	 */
	protected long stopInterval (int count) {
		if (this.startNanos == -1) {
			throw new IllegalStateException(STRINGS[2]);
		}

		this.nowNanos = System.nanoTime();
		this.elapsedNanos = this.nowNanos - this.startNanos;
		if (this.elapsedNanos < 0) {
			this.elapsedNanos = 0;
		}

		CezanneLoggingFacility facility = getFacility();
		PerformanceTimer parent = facility.getParentTimer(this);
		if (parent != null) {
			parent.addPending(this.elapsedNanos);
		}

		if (this.running) {
			this.running = false;
			this.logger.getFactory().getFacility().unregisterRunningTimer(this);
		}

		this.startNanos = -1L;
		this.totalNanos += this.elapsedNanos;
		this.count += count;
		this.pendingNanos /= count;
		return this.elapsedNanos / count;
	}

	protected void log2 (long nanos, String suffix) {
		StringBuilder builder = new StringBuilder();
		List<String> timerStack = new ArrayList<String>();
		CezanneLoggingFacility f = getFacility();
		PerformanceTimer[] runningTimers = f.getRunningTimers(this.enabled);
		for (PerformanceTimer timer : runningTimers) {
			String name = timer.getName();
			builder.append(name).append(STRINGS[6]);
			timerStack.add(name);
		}
		builder.append(this.name).append(STRINGS[3]);
		timerStack.add(this.name);

		// create pending log
		if (this.pendingNanos > 0) {
			long pendingLess = nanos - this.pendingNanos;
			StringBuilder pendingBuilder = new StringBuilder(builder.toString()).append(STRINGS[4]);
			timerStack.add(STRINGS[5]);
			LogFormatter.appendDuration(pendingBuilder, pendingLess, this.unit);
			pendingBuilder.append("");
			this.logger.logPerformance(this, pendingBuilder.toString(), timerStack, pendingLess);
			timerStack.remove(timerStack.size() - 1);
		}

		LogFormatter.appendDuration(builder, nanos, this.unit);
		if (suffix != null) {
			builder.append(" ").append(suffix);
		}
		builder.append("");
		this.logger.logPerformance(this, builder.toString(), timerStack, nanos);
	}

	protected CezanneLoggingFacility getFacility () {
		return this.logger.getFactory().getFacility();
	}

}
