package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for tool tips.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesToolTip extends CezannePropertiesComponent {

}
