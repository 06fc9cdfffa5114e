package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Used to log searches for UIDefaults values. The mode and the destination
 * of the log are picked up from the current look and feel settings before
 * each entry is handled.
 *
 * The logger can operate in one of 4 modes:
 * <ul>
 * <li>OFF: no logging is performed.</li>
 * <li>ALL: all searches are logged.</li>
 * <li>NULL_ONLY: only searches which come up empty ("null") are logged, each key once.</li>
 * <li>NULL_ONCE: as NULL_ONLY, but a key is only logged when its search comes up empty for the second time.</li>
 * </ul>
 * If a search returns an empty value for the first time in NULL_ONCE mode,
 * this entry is masked: it is not logged the first time. If the item is searched
 * for again later and is still not found, the entry is logged.
 *
 * @threading this class is not thread-safe.
 */
@CodeGroup("cezanne-core")
public class UIDefaultsLogger {
	// === Locals

	/**
	 * Scrambled string literals of this class.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * The UIDefaults value container which the logger attaches to.
	 */
	protected CezanneUIDefaults uiDefaults;

	/**
	 * The current mode of operation of the logging process. */
	protected int mode;

	private static final int MODE_OFF = 0;
	private static final int MODE_ALL = 1;
	private static final int MODE_NULL_ONLY = 2;
	private static final int MODE_NULL_ONCE = 3;

	/**
	 * Count the log entries. Useful for identifying a particular item in the
	 * middle of a log file.
	 */
	protected int entryCount;

	/**
	 * The most recently configured log mode.
	 */
	protected String logMode;

	/**
	 * The most recently configured form of logging output. This can select the
	 * console, or name a file.
	 */
	protected String logFile;

	/**
	 * The form of output into which to write log records. OUTPUT_KIND_NULL
	 * indicates that the main product log should be used.
	 */
	protected int outputKind;

	private static final int OUTPUT_KIND_NULL = 0;
	private static final int OUTPUT_KIND_STDOUT = 1;
	private static final int OUTPUT_KIND_FILE = 2;

	/**
	 * A writer into which to write log records. This may be null if the logger
	 * writes into a log of the main product.
	 */
	protected Writer writer;

	/**
	 * Set to remember which items have been logged at least once.
	 */
	protected Set<Object> seenKeys;

	/**
	 * Set to remember which items have been masked at least once.
	 */
	protected Set<Object> pendingKeys;

	/**
	 * The system logger.
	 */
	protected final static CezanneLogger logger = CezanneLogger.getLogger(UIDefaultsLogger.class);

	/**
	 * Number format for entry count.
	 */
	protected static DecimalFormat numberFormat = null;

	// === Construction

	public UIDefaultsLogger(CezanneUIDefaults uiDefaults) {
		this.uiDefaults = uiDefaults;
		mode = MODE_OFF;
		outputKind = OUTPUT_KIND_NULL;
		seenKeys = new HashSet<Object>();
		pendingKeys = new HashSet<Object>();
	}

	// === Logging actions

	/**
	 * Log a search for the denoted key according to the current mode. The
	 * current settings are picked up first.
	 * 
	 * @param key  The key to log.
	 * @param value  The value to log.
	 */
	public void logEntry(Object key, Object value) {
		refresh();

		// Log the key/value pair as necessary.
		switch (mode) {
		case MODE_OFF:
			break;
		case MODE_ALL:
			writeEntry(key, value);
			break;
		case MODE_NULL_ONLY:
			if ((key instanceof String) && (value == null) && (!seenKeys.contains(key))) {
				seenKeys.add(key);
				writeEntry(key, value);
			}
			break;
		case MODE_NULL_ONCE:
			if ((key instanceof String) && (value == null) && (!seenKeys.contains(key))) {
				if (!pendingKeys.contains(key)) {
					// Mask this value.
					pendingKeys.add(key);
				} else {
					// Switch to logging this value.
					pendingKeys.remove(key);
					seenKeys.add(key);
					writeEntry(key, value);
				}
			}
			break;
		}
	}

	/**
	 * Pick up any current property settings.
	 */
	protected void refresh() {
		// Refresh the log mode.
		String logMode = uiDefaults.getLookAndFeel().getConfig().getLogModeProperty().getValue();
		if (!CezanneStrings.equals(logMode, this.logMode)) {
			setMode(logMode);
		}

		// Refresh the log file setting.
		String logFile = uiDefaults.getLookAndFeel().getConfig().getLogFileProperty().getValue();
		if (!CezanneStrings.equals(logFile, this.logFile)) {
			setLogFile(logFile);
		}
	}

	/**
	 * Set the current mode of operation. If the mode is not recognized, logging
	 * is turned off.
	 *
	 * @param  mode  The new mode. This must be one of the possible options.
	 */
	protected void setMode(String mode) {
		// Determine the new mode.
		this.logMode = mode;
		if ((this.logMode == null) || (CezanneStrings.equalsIgnoreCase(this.logMode, STRINGS[12]))) {
			this.mode = MODE_OFF;
		} else if (CezanneStrings.equalsIgnoreCase(this.logMode, STRINGS[15])) {
			this.mode = MODE_ALL;
		} else if (CezanneStrings.equalsIgnoreCase(this.logMode, STRINGS[13])) {
			this.mode = MODE_NULL_ONLY;
		} else if (CezanneStrings.equalsIgnoreCase(this.logMode, STRINGS[16])) {
			this.mode = MODE_NULL_ONCE;
		} else {
			logger.warn(this, STRINGS[14] + this.logMode + STRINGS[11]);
			this.mode = MODE_OFF;
		}

		// Reset the logging history for the new mode.
		seenKeys.clear();
		pendingKeys.clear();
	}

	/**
	 * Configure where the log data is to go.
	 * <p>
	 * The destination may select the Java console, or name a file behind a
	 * prefix. If no destination is supplied, the product log is used.
	 * <p>
	 * Before changing the output destination, any previous file is closed.
	 *
	 * @param  logFile  The name of the file into which to write log records.
	 */
	protected void setLogFile(String logFile) {
		// Reset the log for the new mode.
		this.logFile = logFile;
		if (this.writer != null) {
			try {
				this.writer.close();
			} catch (IOException ioe) {
				logger.warn(this, STRINGS[4], ioe);
			}
			this.writer = null;
		}

		// Is no destination given? Use the product log.
		if ((this.logFile == null) || (CezanneStrings.equalsIgnoreCase(this.logFile, STRINGS[1]))) {
			this.outputKind = UIDefaultsLogger.OUTPUT_KIND_NULL;
			return;
		}

		// Is the console selected? Use the Java console.
		if (CezanneStrings.equalsIgnoreCase(this.logFile, STRINGS[9])) {
			this.outputKind = UIDefaultsLogger.OUTPUT_KIND_STDOUT;
			return;
		}

		// Is a file named? Use that file.
		if (CezanneStrings.toUpperCaseInvariantLocale(this.logFile).startsWith(STRINGS[5])) {
			this.outputKind = UIDefaultsLogger.OUTPUT_KIND_FILE;

			// Attempt to open the denoted file.
			File fileName = new File(this.logFile.substring(STRINGS[0].length()));
			try {

				// Open the file.
				this.writer = new BufferedWriter(new FileWriter(fileName, true));
				this.writer.write("\n");
				this.writer.write(STRINGS[8]);
				this.writer.write(STRINGS[3]);
				this.writer.flush();
			} catch (IOException ioe) {
				logger.warn(this, STRINGS[10] + fileName + STRINGS[2], ioe);
				this.writer = null;
				this.outputKind = UIDefaultsLogger.OUTPUT_KIND_NULL;
			}
			return;
		}

		// Not a known destination. Use the product log.
		logger.warn(this, STRINGS[6] + this.logFile + STRINGS[7]);
		this.outputKind = UIDefaultsLogger.OUTPUT_KIND_NULL;
	}

	/**
	 * Write a descriptive log entry to the denoted destination, using the denoted data.
	 *
	 * @param  key  A property name.
	 * @param value  A property value.
	 */
	protected void writeEntry(Object key, Object value) {
		// Format the log entry.
		String line = formatEntry(key, value);

		// Write it to the denoted destination.
		switch (outputKind) {
		case UIDefaultsLogger.OUTPUT_KIND_NULL: // Write to the product log.
			logger.info(this, line);
			break;
		case UIDefaultsLogger.OUTPUT_KIND_STDOUT: // Put it on the Java console.
			System.out.println(line);
			break;
		case UIDefaultsLogger.OUTPUT_KIND_FILE: // Write the local file.
			if (writer != null) {
				try {
					// Write the entry to the already-open file.
					this.writer.write(line);
					this.writer.write("\n");
					this.writer.flush();
				} catch (IOException ioe) {
					logger.warn(this, STRINGS[17], ioe);
				}
			}
			break;
		}
	}

	/**
	 * Create a string representing the log entry for the key/value pair.
	 *
	 * @param  key  A property name.
	 * @param value  A property value.
	 *
	 * @return A string representing the log entry as it should be output.
	 */
	protected String formatEntry(Object key, Object value) {
		// Create an empty string buffer.
		StringBuffer buffer = new StringBuffer();

		// Create the entry number format as necessary.
		if (numberFormat == null) {
			numberFormat = new DecimalFormat(STRINGS[18]);
		}

		// Construct the entry line.
		buffer.append(numberFormat.format(this.entryCount++));
		buffer.append("\t");

		buffer.append(STRINGS[21]);
		buffer.append("\t");

		if (key == null) {
			buffer.append(STRINGS[19]);
		} else {
			buffer.append(key.toString());
		}

		buffer.append("\t");

		if (value == null) {
			buffer.append(STRINGS[20]);
		} else {
			buffer.append(value.toString());
			buffer.append("\t");
			buffer.append("");
			buffer.append(value.getClass().getName());
			buffer.append("");
		}

		// Return the string.
		return buffer.toString();
	}

	/**
	 * Reverses the XOR scrambling applied to the string literals of this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 56;
				break;
			default:
				mask = 47;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

}
