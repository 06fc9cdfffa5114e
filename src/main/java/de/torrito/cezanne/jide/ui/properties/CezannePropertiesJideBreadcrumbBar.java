package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE BreadcrumbBar
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesPanel
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public interface CezannePropertiesJideBreadcrumbBar extends CezannePropertiesPanel {

	/**
	 * Icon between the breadcrumbs; unset keeps JIDE's icon.
	 */
	IconProperty nextIcon = new IconProperty("nextIcon");

	/**
	 * Drop down icon of the breadcrumbs; unset keeps JIDE's icon.
	 */
	IconProperty dropDownIcon = new IconProperty("dropDownIcon");

}
