package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for menus.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesMenu extends CezannePropertiesMenuItem {

	/**
	 * Boolean UI property installed on menus; false by default.
	 */
	BooleanProperty MENU_LAF_PROPERTY = new BooleanProperty("menuLafProperty", false);

	/**
	 * Delay in milliseconds before a submenu opens; unset uses the default delay (400 ms).
	 */
	IntegerProperty MENU_DELAY = new IntegerProperty("menuDelay", (Integer) null);

}
