package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for panels.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesPanel extends CezannePropertiesComponent {

}
