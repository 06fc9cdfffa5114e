package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for a tab in a JIDE TabbedPane
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneTab
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public interface CezannePropertiesJideTabbedPaneTab extends
      CezannePropertiesTabbedPaneTab {

}
