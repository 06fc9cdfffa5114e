package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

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

}
