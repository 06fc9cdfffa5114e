package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for spinners.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesSpinner extends CezannePropertiesComponent {

}
