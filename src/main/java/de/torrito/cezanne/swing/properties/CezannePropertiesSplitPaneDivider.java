package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for split pane dividers.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesSplitPaneDivider extends CezannePropertiesComponent {

	/**
	 * Offset of the divider content; 0 by default.
	 */
	IntegerProperty OFFSET = new IntegerProperty("offset", 0);

	/**
	 * Fixed size of the divider content; unset sizes it from the divider.
	 */
	ScaledIntegerProperty FIXED_SIZE = new ScaledIntegerProperty("fixedSize", 0, (Integer) null);

	/**
	 * Whether the divider content fills the divider; false by default.
	 */
	BooleanProperty FILL = new BooleanProperty("fill", false);

	/**
	 * Size of the divider, 5 by default.
	 */
	ScaledIntegerProperty DIVIDER_SIZE = new ScaledIntegerProperty("dividerSize", 0, 5);

	/**
	 * Whether the divider shows a gripper; false by default.
	 */
	BooleanProperty SHOW_GRIPPER = new BooleanProperty("showGripper", false);

}
