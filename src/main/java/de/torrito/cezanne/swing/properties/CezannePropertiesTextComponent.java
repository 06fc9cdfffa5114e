package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for text components.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTextComponent extends CezannePropertiesComponent {

	/**
	 * Whether the text component tracks mouse rollover; false by default.
	 */
	BooleanProperty ROLLOVER_ENABLED = new BooleanProperty("rolloverEnabled", false);

	/**
	 * Whether the editor pane tracks mouse hover; false by default.
	 */
	BooleanProperty HOVER_ENABLED = new BooleanProperty("hoverEnabled", false);

}
