package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the title pane of decorated windows.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesWindowTitlePane extends CezannePropertiesTitlePane {

}
