package de.torrito.cezanne.versatile.properties;

import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesTitlePane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the title pane of collapsible panes.
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesTitlePane
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesCollapsiblePaneTitlePane extends CezannePropertiesTitlePane {

	/**
	 * Icon of expanded panes; none by default.
	 */
	IconProperty EXPANDED_ICON = new IconProperty("expandedIcon");

	/**
	 * Icon of collapsed panes; none by default.
	 */
	IconProperty COLLAPSED_ICON = new IconProperty("collapsedIcon");

}
