package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE TabbedPane
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPane
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public interface CezannePropertiesJideTabbedPane extends
      CezannePropertiesTabbedPane {

}
