package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for menu bars.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesMenuBar extends CezannePropertiesComponent {

}
