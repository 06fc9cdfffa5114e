package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesCheckBox;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The Cezanne LnF UI for JCheckBox.
 * For configuration values refer to {@link CezannePropertiesCheckBox}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneCheckBoxUI extends CezanneRadioButtonUI implements CezannePropertiesCheckBox {
	
	private static final String PROPERTY_PREFIX = decode("");
	
	/**
	 * Decodes a string constant stored in encoded form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * A factory method to create a UI delegate for the given component.
	 * 
	 * @param c The JComponent to create a ComponentUI for.
	 * @return The ComponentUI.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
	    return new CezanneCheckBoxUI();
	}
	
	@Override
	protected String getPropertyPrefix() {
		return PROPERTY_PREFIX;
	}
	
}
