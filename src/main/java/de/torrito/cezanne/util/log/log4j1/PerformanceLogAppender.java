package de.torrito.cezanne.util.log.log4j1;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.log.log4j1.Log4j1Logger.PerformanceEvent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An appender that adjusts the log level of performance log events based on their duration.
 */
@ReflectionTarget
@CodeGroup("cezanne-util-log4j1")
public class PerformanceLogAppender extends AppenderSkeleton {
	/**
	 * The log level for performance events that are faster than the thresholds for this appender.
	 */
	protected Priority lowLevel;
	
	/**
	 * The log level for performance events that are not faster than the thresholds for this appender.
	 */
	protected Priority highLevel;
	
	protected List<Entry> entries = new ArrayList<Entry>();
	
	@Override
	protected void append(LoggingEvent loggingEvent) {
		try {
			if (loggingEvent instanceof PerformanceEvent) {
				handlePerformanceEvent((PerformanceEvent) loggingEvent);
			}
			
			// ignore other logging events
		} catch (IllegalArgumentException x) {
			throw x;
		}
	}
	
	protected void handlePerformanceEvent(PerformanceEvent event) {
		String statement = event.getLastSegment();
		LocationInfo info = event.getLocationInformation();
		if (info != null) {
			statement = info.getClassName() + "" + info.getMethodName() + "" + statement;
		}
		
		// find matching log level rules
		Entry entry = null;
		for (Entry currentEntry : entries) {
			if (currentEntry.getPattern().matcher(statement).matches()) {
				entry = currentEntry;
				break;
			}
		}
		
		if (entry != null) {
			long duration = event.getDuration();
			if (duration < entry.getThreshold()) {
				if (lowLevel != null) {
					event.setLevel(lowLevel);
				}
			} else {
				if (highLevel != null) {
					event.setLevel(highLevel);
				}
			}
		}
		
		// no matching entry or no configured level - keep the current log level
	}
	
	@Override
	public void close() {
		// not required
	}
	
	@Override
	public boolean requiresLayout() {
		return false;
	}
	
	@ReflectionTarget
	public void setLowLevel(Priority lowLevel) {
		this.lowLevel = lowLevel;
	}
	
	@ReflectionTarget
	public void setHighLevel(Priority highLevel) {
		this.highLevel = highLevel;
	}
	
	@ReflectionTarget
	public void setEntry(String entryText) {
		int splitIndex = entryText.lastIndexOf("");
		if (splitIndex == -1) {
			throw new IllegalArgumentException(labels[0] + entryText + labels[1]);
		}
		Pattern pattern = Pattern.compile(entryText.substring(0, splitIndex).trim());
		long threshold = parseDuration(entryText.substring(splitIndex + 1));
		
		entries.add(new Entry(pattern, threshold));
	}
	
	/**
	 * Parses a duration text with an optional unit suffix. The number is scaled by the factor of the found unit; without
	 * a unit it is taken as is.
	 * 
	 * @param text is the text representation of a duration.
	 * @return the scaled duration.
	 */
	protected long parseDuration(String text) {
		text = CezanneStrings.toLowerCaseInvariantLocale(text);
		
		int millionFactor = 1 * 1000 * 1000;
		int thousandFactor = 1 * 1000;
		int singleFactor = 1 * 1;
		
		double value;
		int index = text.indexOf(labels[4]);
		if (index != -1) {
			value = millionFactor * Double.parseDouble(text.substring(0, index).trim());
		} else {
			index = text.indexOf(labels[2]);
			if (index != -1) {
				value = thousandFactor * Double.parseDouble(text.substring(0, index).trim());
			} else {
				index = text.indexOf(labels[3]);
				if (index != -1) {
					value = singleFactor * Double.parseDouble(text.substring(0, index).trim());
				} else {
					value = singleFactor * Double.parseDouble(text);
				}
			}
		}
		return (long) value;
	}
	
	protected static class Entry {
		protected Pattern pattern;
		
		protected long threshold;
		
		public Entry(Pattern pattern, long threshold) {
			super();
			this.pattern = pattern;
			this.threshold = threshold;
		}
		
		public Pattern getPattern() {
			return pattern;
		}
		
		public long getThreshold() {
			return threshold;
		}
	}
	
	private static final String[] labels;
	
	static {
		String[] cn = new String[5];
		int i = 0;
		
		cn[i] = decode("");
		i = 1;
		
		cn[i] = decode("");
		i = 2;
		
		cn[i] = decode("");
		i = 3;
		
		cn[i] = decode("");
		i = 4;
		
		cn[i] = decode("");
		
		labels = cn;
	}
	
	// XOR each character with a rotating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
