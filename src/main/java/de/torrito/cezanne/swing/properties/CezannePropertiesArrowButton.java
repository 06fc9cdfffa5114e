package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;

/**
 * Properties for arrow buttons (scroll bar, spinner, combo box and split pane arrows).
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesArrowButton extends CezannePropertiesButton {

	/**
	 * Direction of the arrow; unset lets the button decide (east).
	 */
	CezanneProperty<CezanneDirection> DIRECTION = new CezanneProperty<CezanneDirection>("direction", CezanneDirection.class, (CezanneDirection) null);

	/**
	 * Fixed size of the arrow button; unset sizes it from its content.
	 */
	DimensionProperty strings = new DimensionProperty("fixedSize", 0, null);

	/**
	 * Minimum size of the arrow button, 5x5 by default.
	 */
	DimensionProperty minimumSizes = new DimensionProperty("minimumSize", 0, new Dimension(5, 5));

	/**
	 * Whether the arrow button is enabled by the flag of its owner; true by default.
	 */
	BooleanProperty enabledFlags = new BooleanProperty("enabled", true);

	/**
	 * Whether the arrow button paints its content area; true by default.
	 */
	BooleanProperty contentAreaFilled = new BooleanProperty("contentAreaFilled", true);

}
