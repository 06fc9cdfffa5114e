package de.torrito.cezanne.servoy.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties panel interface for the Servoy data calendar.
 */
@ReflectionTarget
@CodeGroup("cezanne-servoy")
public interface CezannePropertiesServoyDataCalendar extends CezannePropertiesPanel {
}
