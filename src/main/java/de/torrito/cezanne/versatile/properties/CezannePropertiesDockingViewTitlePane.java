package de.torrito.cezanne.versatile.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesTitlePane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the title pane of docking views.
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesTitlePane
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesDockingViewTitlePane extends CezannePropertiesTitlePane {

}
