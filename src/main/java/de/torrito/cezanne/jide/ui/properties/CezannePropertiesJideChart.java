package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE Chart
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesComponent
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-charts")
public interface CezannePropertiesJideChart extends CezannePropertiesComponent {

}
