package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the icon column of popup menus.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesPopupMenuIconColumn extends CezannePropertiesComponent {

	/**
	 * Whether menus with text only items use the full width for the text; false by default.
	 */
	BooleanProperty FULL_WIDTH_FOR_TEXT_ONLY = new BooleanProperty("fullWidthForTextOnly", false);

}
