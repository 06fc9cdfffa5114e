package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE FloorTabbedPane
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesComponent
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public interface CezannePropertiesJideFloorTabbedPane extends CezannePropertiesComponent {

}
