package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for JIDE FloorTabbedPane
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesComponent
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public interface CezannePropertiesJideFloorTabbedPane extends CezannePropertiesComponent {

	/**
	 * Insets of the floor tabbed pane; none by default.
	 */
	CezanneInsetsProperty insetsProperty = new CezanneInsetsProperty("insets", 0, new Insets(0, 0, 0, 0));

}
