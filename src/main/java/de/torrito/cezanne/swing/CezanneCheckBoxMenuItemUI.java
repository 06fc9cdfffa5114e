/*
 * Supplies the UI delegate for check box menu items: a reflective factory creates instances, and
 * each reports a property prefix that is decoded once, at class initialization, from a stored
 * constant.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesCheckBoxMenuItem;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Cezanne LnF UI for JCheckBoxMenuItem.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneCheckBoxMenuItemUI extends CezanneMenuItemUI implements CezannePropertiesCheckBoxMenuItem {
	
	private static final String PROPERTY_PREFIX = decode("");
	
	/**
	 * Decodes a string constant stored in encoded form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five keys chosen by its index modulo 5, so index 5
		// reuses index 0's key; the result is interned.
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent b) {
	    // Each call returns a fresh delegate.
	    return new CezanneCheckBoxMenuItemUI();
	}
	
	@Override
	protected String getPropertyPrefix() {
		return PROPERTY_PREFIX;
	}
}
