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

	/**
	 * Icon of expanded panes (the same property as {@link #EXPANDED_ICON}).
	 */
	IconProperty expandedIconSource = EXPANDED_ICON;

	/**
	 * Icon of collapsed panes (the same property as {@link #COLLAPSED_ICON}).
	 */
	IconProperty collapsedIconSource = COLLAPSED_ICON;

	/**
	 * Title icon of expanded panes; none by default.
	 */
	IconProperty expandedTitleIconSource = new IconProperty("expandedTitleIcon");

	/**
	 * Title icon of collapsed panes; none by default.
	 */
	IconProperty collapsedTitleIconSource = new IconProperty("collapsedTitleIcon");

}
