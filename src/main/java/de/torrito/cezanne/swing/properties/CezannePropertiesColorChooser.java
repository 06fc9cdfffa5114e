package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for color choosers.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesColorChooser extends CezannePropertiesComponent {

}
