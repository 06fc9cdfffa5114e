package de.torrito.cezanne.jclass.ui.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Cezanne properties component type for JClass {@code PopupField} components.
 */
@ReflectionTarget
@CodeGroup("cezanne-jclass")
public interface CezannePropertiesJClassPopupField extends CezannePropertiesComponent {
}
