package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for split panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesSplitPane extends CezannePropertiesComponent {

}
