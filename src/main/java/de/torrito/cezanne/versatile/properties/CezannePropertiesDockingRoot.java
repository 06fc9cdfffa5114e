package de.torrito.cezanne.versatile.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the root of docking frameworks.
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesComponent
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesDockingRoot extends CezannePropertiesComponent {

}
