package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for option panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesOptionPane extends CezannePropertiesComponent {

}
