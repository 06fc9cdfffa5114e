package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for lists.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesList extends CezannePropertiesComponent {

}
