package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.PointProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;
import java.awt.Point;

/**
 * Properties for popup menus.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesPopupMenu extends CezannePropertiesComponent {

	/**
	 * Side of the slider thumb where the value label pops up; north by default.
	 */
	CezanneProperty<CezanneDirection> LABEL_DIRECTION = new CezanneProperty<CezanneDirection>("labelDirection", CezanneDirection.class, CezanneDirection.NORTH);

	/**
	 * Offset of the slider value label; none by default.
	 */
	PointProperty LABEL_OFFSET = new PointProperty("labelOffset", 0, new Point(0, 0));

	/**
	 * Insets of popups; none by default.
	 */
	CezanneInsetsProperty POPUP_INSETS = new CezanneInsetsProperty("popupInsets", 0, new Insets(0, 0, 0, 0));

}
