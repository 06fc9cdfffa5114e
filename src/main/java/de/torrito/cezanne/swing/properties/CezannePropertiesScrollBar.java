package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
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

	/**
	 * Thickness of the scroll bar, 16 by default.
	 */
	ScaledIntegerProperty thicknessSource = new ScaledIntegerProperty("thickness", 0, 16);

	/**
	 * Whether only the track bounds are repainted when the thumb moves; false by default.
	 */
	BooleanProperty repaintTrackBoundsSource = new BooleanProperty("repaintTrackBounds", false);

	/**
	 * Whether the whole scroll bar is repainted when the thumb moves; false by default.
	 */
	BooleanProperty repaintWholeScrollBarSource = new BooleanProperty("repaintWholeScrollBar", false);

	/**
	 * Whether rollover of the thumb is propagated to the whole scroll bar; false by default.
	 */
	BooleanProperty rolloverPropagationSource = new BooleanProperty("rolloverPropagation", false);

	/**
	 * Whether a middle click positions the thumb absolutely; true by default.
	 */
	BooleanProperty absolutePositioningSource = new BooleanProperty("absolutePositioning", true);

}
