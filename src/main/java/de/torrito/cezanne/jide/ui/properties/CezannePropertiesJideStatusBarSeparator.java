package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesSeparator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for JIDE StatusBar separator
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesSeparator
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public interface CezannePropertiesJideStatusBarSeparator extends
      CezannePropertiesSeparator {

}
