package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for tabbed panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPane extends CezannePropertiesComponent {

	/**
	 * Service hooking into tabbed pane UIs; the default service by default.
	 */
	CezanneProperty<CezanneTabbedPaneService> TAB_PANE_SERVICE = new CezanneProperty<CezanneTabbedPaneService>("tabPaneService", CezanneTabbedPaneService.class, new CezanneTabbedPaneService());

}
