/*
 * Writes log lines for one category to the console, filtering them by a level that is read from
 * CezanneInternalLoggingFacility when the backend is built and can later be replaced through
 * setLogLevel. Each line is built from the CezanneJavaUtil prefix, the level name, the calling
 * class, method and line found by walking the current stack (or a description of the source when
 * no frame matches), fixed separator text and the message; levels from WARN upward go to
 * System.err, the rest to System.out.
 */
package de.torrito.cezanne.util.log.internal;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.LogFormatter;
import de.torrito.cezanne.util.log.PerformanceTimer;
import de.torrito.util.integrated.CodeGroup;

import java.io.PrintStream;

/**
 * The {@link CezanneInternalLoggingFacility} internal logging implementation.
 */
@CodeGroup("cezanne-util")
public class ConsoleLogBackend extends AbstractLogger {

	/**
	 * Category of a {@link ConsoleLogBackend} is used to look up the log level in the
	 * {@link CezanneInternalLoggingFacility}
	 */
	protected String category;
	/**
	 * The current log level of this backend
	 */
	public CezanneLogger.Level level;

	/**
	 * Holds the fixed text added to each line: STRINGS[1] follows the caller description,
	 * STRINGS[0] is added only for PerformanceTimer sources, and STRINGS[2] stands in for a
	 * missing class name.
	 */
	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static {
		String[] table = new String[3];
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
								key = 126;
								break;
							case 1:
								key = 67;
								break;
							case 2:
								key = 115;
								break;
							case 3:
								key = 45;
								break;
							default:
								key = 104;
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
	 * Creates a backend for the given category, taking its initial level from the facility
	 */
	public ConsoleLogBackend (CezanneInternalLoggingFacility facility, String category) {
		super(facility);
		this.category = category;
		// The level is read once here, so a later loadLevels in the facility does not reach an
		// existing backend unless setLogLevel is called.
		this.level = facility.levelFor(this.category);
	}

	@Override
	public CezanneLogger.Level getLogLevel (CezanneLogger logger) {
		return this.level;
	}

	@Override
	public void setLogLevel (CezanneLogger logger, CezanneLogger.Level newLevel) {
		this.level = newLevel;
	}

	@Override
	public boolean isLevelEnabled (CezanneLogger logger, Object source, CezanneLogger.Level level) {
		// A message passes when its level's ordinal is at least the backend's; for example, a
		// backend at ordinal 2 accepts ordinals 2 and above and drops 0 and 1.
		return this.level.ordinal() <= level.ordinal();
	}

	/**
	 * Writes a log line to the console
	 */
	@Override
	public void logTextWithThrowable (CezanneLogger logger, Object source, CezanneLogger.Level level, String text,
			Throwable throwable) {

		if (!isLevelEnabled(logger, source, level)) {
			return;
		}

		String levelName = level.name();

		// Construct log line base
		StringBuilder builder = new StringBuilder();
		CezanneJavaUtil.appendLogPrefix(builder);
		builder.append(" ").append(levelName).append(" ");

		// Find the calling frame
		StackTraceElement stackTraceElement = findCallerFrame(source instanceof PerformanceTimer ? PerformanceTimer.class
				.getName() : CezanneLogger.class.getName());
		// Without a matching frame the source itself is described, with a timer unwrapped to its
		// weak target, which may already be null.
		if (stackTraceElement == null)
			builder.append(LogFormatter.describe(source instanceof PerformanceTimer ? ((PerformanceTimer) source).getTarget()
					: source));
		else {
			// Class name
			if (stackTraceElement.getClassName() == null)
				builder.append(STRINGS[2]);
			else {
				String className = stackTraceElement.getClassName();
				// Keeps only the simple name, so "a.b.Foo" becomes "Foo".
				int lastDot = className.lastIndexOf('.');
				if (lastDot != -1) {
					className = className.substring(lastDot + 1);
				}
				builder.append(className);
			}
			builder.append("").append(stackTraceElement.getMethodName()).append("")
					.append(stackTraceElement.getLineNumber());
		}

		builder.append(STRINGS[1]);
		if (source instanceof PerformanceTimer) {
			builder.append(STRINGS[0]);
		}
		builder.append(text);

		// output the log line
		System.out.flush();
		// Flushing both streams first keeps earlier output of the other stream ahead of this line
		// when both share one console.
		System.err.flush();
		PrintStream output = level.ordinal() >= CezanneLogger.Level.WARN.ordinal() ? System.err : System.out;
		output.println(builder.toString());
		if (throwable != null) {
			throwable.printStackTrace(output);
		}
	}

	/**
	 * Returns the outermost stack frame that called into the given class, or <code>null</code> if there is none.
	 */
	protected StackTraceElement findCallerFrame (String startClass) {

		if (startClass == null)
			return null;

		// Index 0 of the returned array is the outermost-last end, so the loop below stops before
		// it and never tests that frame.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		StackTraceElement caller = null;
		// iterate from the outermost frame inwards
		for (int i = elements.length - 1; i > 0; i--) {
			// Walking from the outermost frame inwards, caller holds the frame just outside the
			// first match; for [..., Foo.run, CezanneLogger.info, ...] this returns Foo.run, and
			// if the outermost frame itself matches, null is returned.
			if (startClass.equals(elements[i].getClassName())) {
				return caller;
			}
			caller = elements[i];
		}

		return null;
	}

}
