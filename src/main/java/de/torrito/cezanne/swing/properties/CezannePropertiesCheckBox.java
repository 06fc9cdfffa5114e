/*
 * Declares no members; it makes check box properties a subtype of CezannePropertiesRadioButton.
 */
package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesCheckBox extends CezannePropertiesRadioButton {
}
