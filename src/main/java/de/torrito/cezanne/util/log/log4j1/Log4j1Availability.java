/*
 * Tests whether Log4j 1 is configured, reporting true only when the root logger exists and has at
 * least one appender attached. It also holds a SafeMethod handle on a ClassLoader method taking a
 * String, whose name is decoded when the class loads.
 */
package de.torrito.cezanne.util.log.log4j1;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.util.integrated.CodeGroup;

import java.util.Enumeration;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

@CodeGroup("cezanne-util-log4j2")
public class Log4j1Availability {
	private static final String methodName = decode("");
	
	@CezanneReferenceInfo(id = 205, target = CezanneReferenceTarget.JVM)
	protected static final SafeMethod.OneArg<ClassLoader, Class<?>, String> classLoaderMethod = new SafeMethod.OneArg<>(
	        ClassLoader.class, methodName, String.class, null);
	
	public static boolean hasAppenders() {
		Logger root = LogManager.getRootLogger();
		// A missing root logger or a null appender enumeration both count as having no appenders,
		// rather than failing.
		if (root == null) {
			return false;
		}
		
		Enumeration<?> enumeration = root.getAllAppenders();
		if (enumeration == null) {
			return false;
		}
		
		// Only the presence of a first element is probed; the appenders themselves are never
		// inspected.
		return enumeration.hasMoreElements();
	}
	
	// XOR each character with a rotating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
