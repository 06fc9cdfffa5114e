package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for labels.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesLabel extends CezannePropertiesComponent {

}
