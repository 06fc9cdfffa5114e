package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the accelerator text of tool tips.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesToolTipAccelerator extends CezannePropertiesMenuElementAccelerator {

	/**
	 * Gap between the tool tip text and the accelerator; 4 by default.
	 */
	ScaledIntegerProperty GAP = new ScaledIntegerProperty("gap", 0, 4);

	/**
	 * Text put between the tool tip text and the accelerator; empty by default.
	 */
	CezanneStringProperty SEPARATOR = new CezanneStringProperty("separator", "");

}
