/*
 * Reuses the standard combo box UI but reports a fixed custom style binding value.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.swing.CezanneComboBoxUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideComboBoxUI extends CezanneComboBoxUI {

	private final static String styleBindingValue = "";

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideComboBoxUI();
	}

	/**
	 * A fixed value is returned for every combo box instead of any per-component binding.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return styleBindingValue;
	}

}
