package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for desktop panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesDesktopPane extends CezannePropertiesComponent {

	/**
	 * Whether iconified frames go into an icon bar; false by default.
	 */
	BooleanProperty USE_ICON_BAR = new BooleanProperty("useIconBar", false);

}
