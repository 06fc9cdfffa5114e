package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the tab area of tabbed panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPaneTabArea extends CezannePropertiesComponent {

	/**
	 * Minimum size of the tab area; none by default.
	 */
	DimensionProperty MINIMUM_SIZE = new DimensionProperty("minimumSize", 0, null);

	/**
	 * Maximum size of the tab area; none by default.
	 */
	DimensionProperty MAXIMUM_SIZE = new DimensionProperty("maximumSize", 0, null);

	/**
	 * Fixed height of the tabs; -1 (computed height) by default.
	 */
	ScaledIntegerProperty TAB_HEIGHT = new ScaledIntegerProperty("tabHeight", 0, -1);

}
