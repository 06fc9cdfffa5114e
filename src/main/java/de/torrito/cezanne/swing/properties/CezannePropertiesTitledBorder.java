package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for titled borders.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTitledBorder extends CezannePropertiesComponent {

}
