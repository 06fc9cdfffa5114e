package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for text fields.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTextField extends CezannePropertiesTextComponent {

	/**
	 * Insets of the text field content; unset keeps the field's own.
	 */
	CezanneInsetsProperty CONTENT_INSETS = new CezanneInsetsProperty("contentInsets", 0, null);

}
