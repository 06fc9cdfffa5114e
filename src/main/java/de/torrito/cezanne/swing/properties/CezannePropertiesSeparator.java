package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for separators.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesSeparator extends CezannePropertiesComponent {

	/**
	 * Thickness of the separator, 2 by default.
	 */
	ScaledIntegerProperty THICKNESS = new ScaledIntegerProperty("thickness", 0, 2);

}
