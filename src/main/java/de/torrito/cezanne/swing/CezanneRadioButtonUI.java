/*
 * Radio button UI built on CezanneToggleButtonUI that supplies its own property prefix from
 * lookupStrings and adds to property handling. After the superclass has processed each event, a
 * change of the property named by the first lookup entry turns styling off for the button whenever
 * its parent at that moment is a JTable.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesRadioButton;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

/**
 * UI for {@link javax.swing.JRadioButton}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonUI extends CezanneToggleButtonUI implements CezannePropertiesRadioButton {
	@ReflectionTarget
	public static ComponentUI createUI(JComponent b) {
		return new CezanneRadioButtonUI();
	}

	@Override
	protected String getPropertyPrefix() {
		return lookupStrings[1];
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The superclass runs first so its handling applies to every event, including the one
		// checked below.
		super.propertyChange(pce);

		if (lookupStrings[0].equals(pce.getPropertyName())) {
			final JComponent c = getJComponent();
			// Styling is only ever disabled here: a button whose parent is not a JTable is left
			// alone, and nothing here turns styling back on.
			if (c.getParent() instanceof JTable) {
				CezanneUtil.setStylingEnabled(c, false);
			}
		}
	}

	// ------------------------------------------------------------------------

	private static final String[] lookupStrings = { decode(""), decode("") };

	/**
	 * Decodes an XOR-obfuscated string.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index modulo 5, giving a cycle of five
		// keys; the interned result lets the equals check in propertyChange compare against a
		// shared instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
