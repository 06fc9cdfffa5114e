/*
 * Adapts the framework's logger operations to one Log4j 1 Logger found by name. Levels map both
 * ways, and toCezanneLevel sorts any Log4j level into a bucket by its integer value. Messages and
 * performance measurements become LoggingEvents that go straight to callAppenders, so this class
 * never checks the logger's own level when writing. PerformanceEvent carries the measured segments
 * and duration for appenders that read them.
 */
package de.torrito.cezanne.util.log.log4j1;

import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLogger.Level;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.cezanne.util.log.PerformanceTimer;
import de.torrito.util.integrated.CodeGroup;

import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

@CodeGroup("cezanne-util-log4j1")
public class Log4j1Logger extends AbstractLogger {
	/**
	 * Fully qualified name of CezanneLogger, passed to each LoggingEvent as the caller class.
	 * Log4j's location lookup then reports the frame that called into that class.
	 */
	protected static final String className = CezanneLogger.class.getName();
	
	protected Logger logger;
	
	public Log4j1Logger(CezanneLoggingFacility facility, String name) {
		super(facility);
		logger = Logger.getLogger(name);
	}
	
	@Override
	public Level getLogLevel(CezanneLogger cezanneLogger) {
		org.apache.log4j.Level level = null;
		
		Category category = logger;
		while ((category != null) && (level == null)) {
			level = category.getLevel();
			category = category.getParent();
		}
		
		// No level is set on this logger or any ancestor category, so ERROR is reported.
		if (level == null) {
			return Level.ERROR;
		}
		return toCezanneLevel(level);
	}
	
	@Override
	public void setLogLevel(CezanneLogger cezanneLogger, Level level) {
		logger.setLevel(toLog4jLevel(level));
	}
	
	@Override
	public boolean isLevelEnabled(CezanneLogger logger, Object type, Level level) {
		return this.logger.isEnabledFor(toLog4jLevel(level));
	}
	
	protected org.apache.log4j.Level toLog4jLevel(Level level) {
		switch (level) {
			default:
			case DEBUG:
				return org.apache.log4j.Level.DEBUG;
			case INFO:
				return org.apache.log4j.Level.INFO;
			case WARN:
				return org.apache.log4j.Level.WARN;
			case ERROR:
				return org.apache.log4j.Level.ERROR;
			case OFF:
				return org.apache.log4j.Level.OFF;
		}
	}
	
	protected Level toCezanneLevel(org.apache.log4j.Level level) {
		// interpret non-standard levels relative to standard levels
		int value = level.toInt();
		if (value <= org.apache.log4j.Level.DEBUG.toInt())
			return Level.DEBUG;
		if (value <= org.apache.log4j.Level.INFO.toInt())
			return Level.INFO;
		if (value <= org.apache.log4j.Level.WARN.toInt())
			return Level.WARN;
		// The test is strictly below OFF. A level between WARN and OFF, such as FATAL, maps to
		// ERROR, and only OFF itself or higher maps to OFF.
		if (value < org.apache.log4j.Level.OFF.toInt())
			return Level.ERROR;
		return Level.OFF;
	}
	
	@Override
	public void logTextWithThrowable(CezanneLogger logger, Object type, Level level, String text, Throwable throwable) {
		LoggingEvent event = createLoggingEvent(toLog4jLevel(level), text, throwable);
		
		// callAppenders does not check the level. The event reaches the appenders of this logger
		// and of its ancestors, as far as additivity allows.
		this.logger.callAppenders(event);
	}
	
	protected LoggingEvent createLoggingEvent(org.apache.log4j.Level level, String text, Throwable throwable) {
		return new LoggingEvent(className, this.logger, level, text, throwable);
	}
	
	@Override
	public void logPerformance(CezanneLogger logger, PerformanceTimer timer, String statement, List<String> segments,
	        long duration) {
		// The level comes from the timer, and an appender such as PerformanceLogAppender may later
		// change it through setLevel.
		PerformanceEvent event = new PerformanceEvent(this.logger, toLog4jLevel(timer.getLevel()), statement, segments,
		        duration);
		
		this.logger.callAppenders(event);
	}
	
	/**
	 * A logging event that carries the segments and the duration of a performance measurement.
	 */
	public static class PerformanceEvent extends LoggingEvent {
		private static final long serialVersionUID = 1L;
		
		protected List<String> segments;
		
		protected long duration;
		
		public PerformanceEvent(Category logger, Priority level, Object message, List<String> segments, long duration) {
			super(className, logger, level, message, null);
			this.segments = segments;
			this.duration = duration;
		}
		
		public String getLastSegment() {
			// Returns null for a null or empty segment list and otherwise the last element, so a
			// list of "a" then "b" gives "b".
			return ((segments == null) || segments.isEmpty() ? null : segments.get(segments.size() - 1));
		}
		
		public long getDuration() {
			return duration;
		}
		
		public void setLevel(Priority level) {
			// Writes LoggingEvent's level field directly, so appenders called later for the same
			// event see the new level.
			this.level = level;
		}
	}
}
