package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesButton;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE buttons
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesButton
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public interface CezannePropertiesJideButton extends CezannePropertiesButton {

}
