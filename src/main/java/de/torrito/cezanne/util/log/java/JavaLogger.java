/*
 * Adapts the framework's logger operations to one java.util.logging Logger found by name.
 * toJavaLevel maps each framework level to a fixed standard level, and toCezanneLevel sorts any
 * JUL level into a bucket by its integer value. Writing checks isLoggable first, then builds a
 * LogRecord whose source class and method come from the first stack frame outside the framework's
 * logging package.
 */
package de.torrito.cezanne.util.log.java;

import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLogger.Level;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.util.integrated.CodeGroup;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

@CodeGroup("cezanne-util")
public class JavaLogger extends AbstractLogger {
	/**
	 * Package prefix of CezanneLogger. Stack frames whose class names start with it count as
	 * framework frames in createLogRecord, and that includes this class's own subpackage.
	 */
	protected static final String packageName = CezanneLogger.class.getPackage().getName();
	
	protected Logger logger;
	
	public JavaLogger(CezanneLoggingFacility facility, String name) {
		super(facility);
		
		logger = Logger.getLogger(name);
	}
	
	@Override
	public Level getLogLevel(CezanneLogger cezanneLogger) {
		// loggers without an explicit level inherit the level of their parents
		java.util.logging.Level level = null;
		Logger current = logger;
		while ((current != null) && (level == null)) {
			level = current.getLevel();
			current = current.getParent();
		}
		
		// Reached when neither this logger nor any ancestor has a level set, and ERROR is then
		// reported.
		if (level == null) {
			return Level.ERROR;
		}
		return toCezanneLevel(level);
	}
	
	@Override
	public void setLogLevel(CezanneLogger cezanneLogger, Level level) {
		logger.setLevel(toJavaLevel(level));
	}
	
	@Override
	public boolean isLevelEnabled(CezanneLogger logger, Object type, Level level) {
		return this.logger.isLoggable(toJavaLevel(level));
	}
	
	protected java.util.logging.Level toJavaLevel(Level level) {
		switch (level) {
			default:
			case DEBUG:
				return java.util.logging.Level.FINEST;
			case INFO:
				return java.util.logging.Level.INFO;
			case WARN:
				return java.util.logging.Level.WARNING;
			case ERROR:
				return java.util.logging.Level.SEVERE;
			case OFF:
				return java.util.logging.Level.OFF;
		}
	}
	
	protected Level toCezanneLevel(java.util.logging.Level level) {
		// interpret non-standard levels relative to standard levels
		int value = level.intValue();
		// Thresholds are inclusive upward, so FINER and FINEST map to DEBUG and CONFIG (700) maps
		// to INFO (800). Anything above SEVERE (1000), such as OFF, maps to OFF.
		if (value <= java.util.logging.Level.FINE.intValue())
			return Level.DEBUG;
		if (value <= java.util.logging.Level.INFO.intValue())
			return Level.INFO;
		if (value <= java.util.logging.Level.WARNING.intValue())
			return Level.WARN;
		if (value <= java.util.logging.Level.SEVERE.intValue())
			return Level.ERROR;
		return Level.OFF;
	}
	
	@Override
	public void logTextWithThrowable(CezanneLogger logger, Object type, Level level, String text, Throwable throwable) {
		java.util.logging.Level javaLevel = toJavaLevel(level);
		if (this.logger.isLoggable(javaLevel))
			this.logger.log(createLogRecord(javaLevel, text, throwable));
	}
	
	protected LogRecord createLogRecord(java.util.logging.Level level, String text, Throwable throwable) {
		LogRecord record = new LogRecord(level, text);
		record.setThrown(throwable);
		
		// the source location is determined from the call stack
		StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		// skip the stack frames before the first one belonging to this package
		int firstStackIndex = 0;
		// For a JavaLogger the top frame is createLogRecord itself, whose class lies under the
		// prefix, so the skip stops at once. It advances only when frames from other packages,
		// such as a subclass elsewhere, come first.
		while ((firstStackIndex < stackTrace.length)
				&& !stackTrace[firstStackIndex].getClassName().startsWith(packageName)) {
			firstStackIndex++;
		}
		// take the first entry not belonging to this package
		for (int i = firstStackIndex; i < stackTrace.length; i++) {
			StackTraceElement element = stackTrace[i];
			String className = element.getClassName();
			// If no frame qualifies, the record is returned without an explicit source class or
			// method.
			if (!className.startsWith(packageName)) {
				record.setSourceClassName(className);
				record.setSourceMethodName(element.getMethodName());
				break;
			}
		}
		return record;
	}
}
