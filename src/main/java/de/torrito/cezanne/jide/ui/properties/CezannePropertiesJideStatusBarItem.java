package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE StatusBar items
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesPanel
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public interface CezannePropertiesJideStatusBarItem extends CezannePropertiesPanel {

	/**
	 * Garbage collection icon of memory items; unset keeps JIDE's icon.
	 */
	IconProperty GC_ICON = new IconProperty("gcIcon");

	/**
	 * Icon of resize items; unset keeps JIDE's icon.
	 */
	IconProperty RESIZE_ICON = new IconProperty("resizeIcon");

	/**
	 * Fill color of memory items; unset keeps JIDE's color.
	 */
	CezanneColorProperty FILL_COLOR = new CezanneColorProperty("fillColor", (CezanneColor) null);

	/**
	 * Background of memory items; unset keeps JIDE's color.
	 */
	CezanneColorProperty BACKGROUND_COLOR = new CezanneColorProperty("backgroundColor", (CezanneColor) null);

}
