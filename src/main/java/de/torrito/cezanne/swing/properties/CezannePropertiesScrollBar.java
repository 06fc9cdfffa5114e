package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for scroll bars.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesScrollBar extends CezannePropertiesComponent {

	/**
	 * Value that UIDefaults lookups of scroll bars resolve to; none by default.
	 */
	CezanneProperty<Object> SCROLLBAR_LOOKUP_VALUE = new CezanneProperty<Object>("scrollbarLookupValue", Object.class, (Object) null);

}
