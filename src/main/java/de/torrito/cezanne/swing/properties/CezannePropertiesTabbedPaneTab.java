package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the tabs of tabbed panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPaneTab extends CezannePropertiesComponent {

	/**
	 * Vertical offset of the selected tab; 0 by default.
	 */
	ScaledIntegerProperty SELECTED_TAB_OFFSET = new ScaledIntegerProperty("selectedTabOffset", 0, 0);

}
