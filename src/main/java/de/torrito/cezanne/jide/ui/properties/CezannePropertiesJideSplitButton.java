package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesMenu;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE SplitButton
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesMenu
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public interface CezannePropertiesJideSplitButton extends CezannePropertiesMenu {

}
