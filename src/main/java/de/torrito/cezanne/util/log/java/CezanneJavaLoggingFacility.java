/*
 * Plugs java.util.logging into the facility framework. The constructor passes the superclass a
 * name that is decoded once when the class loads, and createLogger wraps each requested logger in
 * a JavaLogger bound to this facility.
 */
package de.torrito.cezanne.util.log.java;

import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-util")
public class CezanneJavaLoggingFacility extends CezanneLoggingFacility {
	private static final String loggerName = decode("");
	
	public CezanneJavaLoggingFacility() {
		super(loggerName);
	}
	
	@Override
	protected AbstractLogger createLogger(CezanneLogger logger) {
		// Each call builds a new JavaLogger, and the java.util.logging logger behind it is looked
		// up by the wrapped logger's name.
		return new JavaLogger(this, logger.getLoggerName());
	}
	
	// XOR each character with a rotating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
