/*
 * Works out how JIDE tab buttons are oriented. getDirectionCode looks up two no-argument methods
 * by reflection once and caches them in static fields. It invokes them on the button and maps the
 * raw result to an index from 0 to 3, or -1. getDirection combines that index with the enclosing
 * pane's tab placement and the button's left-to-right setting to pick a CezanneDirection.
 * getStyleName maps the same index to one of the lookupNames entries.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;

@CodeGroup("cezanne-jide-common")
public class JideTabUtil {
	/**
	 * Set after the first lookup attempt whether or not it succeeded, so failed lookups are not
	 * retried.
	 */
	protected static boolean reflectionLoaded = false;
	protected static Method placementMethod;
	protected static Method orientationMethod;
	
	/**
	 * Entries 0 to 2 are returned as style names, 3 and 4 are used as method names, and 5 and 6
	 * are used as class names by the reflection calls.
	 */
	private static final String[] lookupNames = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 114;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	@CezanneReferenceInfo(
		id = 183,
		target = CezanneReferenceTarget.JIDE,
		reflective = true
	)
	public static int getDirectionCode(AbstractButton button) {
		int result = -1;
		if (!reflectionLoaded) {
			try {
				// Each lookup fails on its own. A failure leaves only its own method null, and the
				// other can still be used.
				Class<?> jtpClass = CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), lookupNames[5]);
				placementMethod = CezanneReflection.getMethod2(
					jtpClass,
					lookupNames[3],
					new Class[0]);
			}
			catch (Throwable t) {}
			try {
				Class<?> spClass = CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), lookupNames[6]);
				orientationMethod = CezanneReflection.getMethod2(
					spClass,
					lookupNames[4],
					new Class[0]);
			}
			catch (Throwable t) {}
			reflectionLoaded = true;
		}
		
		// The orientation method takes priority. The placement method is tried only if it is
		// missing, throws, or itself returns -1.
		if (result == -1 && orientationMethod != null) {
			try {
				// A null or non-Integer return throws during the cast or unboxing. That is caught
				// here, so result stays -1.
				result = (Integer) CezanneReflection.invoke2(orientationMethod, button, new Object[0]);
			}
			catch (Throwable t) {}
		}
		
		if (result == -1 && placementMethod != null) {
			try {
				result = (Integer) CezanneReflection.invoke2(placementMethod, button, new Object[0]);
			}
			catch (Throwable t) {}
		}

		// Raw 0 maps to 3, raw 1 or 4 to 1, raw 5 to 2, and raw 2 or 3 to 0. Any other value,
		// including -1, falls through to -1. For example, raw 4 gives index 1.
		switch (result) {
			case 0:
				return 3;
			case 1:
			case 4:
				return 1;
			case 5:
				return 2;
			case 2:
			case 3:
				return 0;
		}
		
		return -1;
	}
	
	public static CezanneDirection getDirection(AbstractButton button) {
		// This is null when the button has no JideTabbedPane ancestor. Then horizontal is false,
		// and codes 2, 3 and -1 return null.
		CezanneDirection direction = getTabPlacementDirection(button);
		boolean horizontal =
			direction == CezanneDirection.NORTH
			 ||
			direction == CezanneDirection.SOUTH;
		
		boolean ltr = CezanneJavaUtil.isLeftToRight(button);
		
		// Only codes 0 and 1 override the placement. With placement NORTH, code 0 gives WEST for
		// left-to-right and EAST otherwise. With placement WEST, code 0 gives NORTH.
		switch (getDirectionCode(button)) {
			case 0:
				direction =
					horizontal
						? (ltr ? CezanneDirection.WEST : CezanneDirection.EAST)
						: CezanneDirection.NORTH;
				break;
			case 1: {
				direction =
					horizontal
						? (ltr ? CezanneDirection.EAST : CezanneDirection.WEST)
						: CezanneDirection.SOUTH;
				break;
			}
		}
		return direction;
	}

	/**
	 * Walks every ancestor with no depth limit, unlike JideTabRegionAccessor.findTabbedPane.
	 */
	protected static CezanneDirection getTabPlacementDirection(AbstractButton b) {
		Component parent = b.getParent();

		while (parent != null) {
			if (parent instanceof JideTabbedPane) {
				JideTabbedPane jtp = (JideTabbedPane) parent;
				return CezanneDirection.fromSwingConstant(jtp.getTabPlacement());
			}
			parent = parent.getParent();
		}
		return null;
	}
	
	/**
	 * Codes 0 and 1 share a single style name. For code -1, null is returned.
	 */
	public static String getStyleName(AbstractButton button) {
		switch (getDirectionCode(button)) {
			case 0:
			case 1: {
				return lookupNames[2];
			}
			case 2: {
				return lookupNames[0];
			}
			case 3: {
				return lookupNames[1];
			}
			default:
				return null;
		}
	}
}
