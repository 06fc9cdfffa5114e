package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for sliders.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesSlider extends CezannePropertiesComponent {

	/**
	 * Value that UIDefaults lookups of sliders resolve to; none by default.
	 */
	CezanneProperty<Object> SLIDER_LOOKUP_VALUE = new CezanneProperty<Object>("sliderLookupValue", Object.class, (Object) null);

	/**
	 * Insets of the focus area; none by default.
	 */
	CezanneInsetsProperty FOCUS_INSETS = new CezanneInsetsProperty("focusInsets", 0, new Insets(0, 0, 0, 0));

	/**
	 * Style flag of range sliders; false by default.
	 */
	BooleanProperty STYLE_FLAG = new BooleanProperty("styleFlag", false);

}
