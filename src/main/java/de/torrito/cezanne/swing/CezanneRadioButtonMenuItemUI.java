/*
 * Radio button menu item UI that inherits all behaviour from CezanneMenuItemUI and only supplies
 * its own property prefix, computed once when the class loads.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesRadioButtonMenuItem;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI for {@link javax.swing.JRadioButtonMenuItem}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonMenuItemUI extends CezanneMenuItemUI implements CezannePropertiesRadioButtonMenuItem {
	@ReflectionTarget
	public static ComponentUI createUI(JComponent b) {
		return new CezanneRadioButtonMenuItemUI();
	}

	@Override
	protected String getPropertyPrefix() {
		// The prefix is a static constant, so every instance returns the same interned string.
		return propertyPrefix;
	}

	// ------------------------------------------------------------------------

	private static final String	propertyPrefix	= decode("");

	/**
	 * Decodes an XOR-obfuscated string.
	 */
	private static String decode(String encoded) {
		// XORs each character with one of five keys cycling by index modulo 5, then interns the
		// result.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
