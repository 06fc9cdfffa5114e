package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.plaf.InsetsUIResource;

/**
 * Properties for menu items.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesMenuItem extends CezannePropertiesComponent {

	/**
	 * Scaled integer UI property (the icon text gap) installed on menu items; 4 by default.
	 */
	ScaledIntegerProperty ITEM_LAF_PROPERTY = new ScaledIntegerProperty("itemLafProperty", 0, 4);

	/**
	 * Margin of menu items, 2 on each side by default.
	 */
	CezanneInsetsProperty MARGIN = new CezanneInsetsProperty("margin", 0, new InsetsUIResource(2, 2, 2, 2));

	/**
	 * Check icon of menu items; none by default.
	 */
	IconProperty CHECK_ICON = new IconProperty("checkIcon");

	/**
	 * Arrow icon of menu items; none by default.
	 */
	IconProperty ARROW_ICON = new IconProperty("arrowIcon");

	/**
	 * Whether the accelerator and the arrow share one column; false by default.
	 */
	BooleanProperty ACCELERATOR_ARROW_SHARED = new BooleanProperty("acceleratorArrowShared", false);

}
