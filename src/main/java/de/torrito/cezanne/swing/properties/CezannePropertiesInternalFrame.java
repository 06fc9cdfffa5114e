package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for internal frames.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesInternalFrame extends CezannePropertiesComponent {

}
