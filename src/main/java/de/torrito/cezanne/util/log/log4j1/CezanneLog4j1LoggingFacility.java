/*
 * Plugs Log4j 1 into the facility framework. A static initializer decodes three names: the first
 * names the facility, and the second and third go to SafeType for appenderType and loggerType.
 * isSupported needs both types to be present, and isAvailable needs the root logger to have
 * appenders. A Log4j1HierarchyWatcher serves as listener, and each logger is wrapped in a
 * Log4j1Logger.
 */
package de.torrito.cezanne.util.log.log4j1;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeType;
import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.cezanne.util.log.Switchable;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-util")
public class CezanneLog4j1LoggingFacility extends CezanneLoggingFacility {
	@CezanneReferenceInfo(id = 203, target =
			CezanneReferenceTarget.LOG4J1, optional = true)
	protected static final SafeType loggerType;
	
	private static final String[] lookupNames;
	
	static {
		String[] cn = new String[3];
		int i = 0;
		
		cn[i] = decode("");
		i = 1;
		
		cn[i] = decode("");
		i = 2;
		
		cn[i] = decode("");
		
		lookupNames = cn;
		
		// loggerType is assigned inside the block after lookupNames is filled. appenderType's
		// initializer runs after this block in textual order, so it also sees the filled array.
		loggerType = new SafeType(lookupNames[2]);
	}
	
	@CezanneReferenceInfo(id = 204, target =
			CezanneReferenceTarget.LOG4J1, optional = true)
	protected static final SafeType appenderType = new SafeType(lookupNames[1]);
	
	public CezanneLog4j1LoggingFacility() {
		super(lookupNames[0]);
	}
	
	@Override
	public boolean isSupported() {
		return (loggerType.isAvailable() && appenderType.isAvailable());
	}
	
	@Override
	public boolean isAvailable() {
		return Log4j1Availability.hasAppenders();
	}
	
	@Override
	protected Switchable createListener() {
		return new Log4j1HierarchyWatcher(this);
	}
	
	@Override
	protected AbstractLogger createLogger(CezanneLogger logger) {
		return new Log4j1Logger(this, logger.getLoggerName());
	}
	
	@Override
	protected boolean checkConfiguration() {
		// Before the first initialization there is no state to refresh. Afterwards a configuration
		// check drops the current state with invalidate, rebuilds it and returns initialize's
		// result.
		if (!initialized) {
			// never initialized - nothing to do
			return true;
		}
		
		invalidate();
		return initialize();
	}
	
	// XOR each character with a rotating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
