package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.swing.scrollpane.CezanneScrollPaneService;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for scroll panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesScrollPane extends CezannePropertiesComponent {

	/**
	 * Service hooking into scroll pane UIs; the default service by default.
	 */
	CezanneProperty<CezanneScrollPaneService> SERVICE = new CezanneProperty<CezanneScrollPaneService>("service", CezanneScrollPaneService.class, new CezanneScrollPaneService());

}
