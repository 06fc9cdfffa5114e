package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.SwingConstants;

/**
 * Properties for the accelerator text of menu elements.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesMenuElementAccelerator extends CezannePropertiesComponent {

	/**
	 * Alignment (a compass SwingConstants value) of the accelerator text in its column; east by default.
	 */
	IntegerProperty ALIGNMENT = new IntegerProperty("alignment", SwingConstants.EAST);

}
