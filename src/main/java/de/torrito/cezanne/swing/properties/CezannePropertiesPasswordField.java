/*
 * Declares no members; it makes password field properties a subtype of CezannePropertiesTextField.
 */
package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesPasswordField extends CezannePropertiesTextField {
}
