package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for labels.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesLabel extends CezannePropertiesComponent {

	/**
	 * Gap between icon and text installed on labels; unset keeps the label's own.
	 */
	ScaledIntegerProperty iconTextGapProperty = new ScaledIntegerProperty("iconTextGap", 0, (Integer) null);

	/**
	 * Horizontal alignment (SwingConstants) installed on labels; unset keeps the label's own.
	 */
	IntegerProperty horizontalAlignmentProperty = new IntegerProperty("horizontalAlignment", (Integer) null);

	/**
	 * Vertical alignment (SwingConstants) installed on labels; unset keeps the label's own.
	 */
	IntegerProperty verticalAlignmentProperty = new IntegerProperty("verticalAlignment", (Integer) null);

	/**
	 * Horizontal text position (SwingConstants) installed on labels; unset keeps the label's own.
	 */
	IntegerProperty horizontalTextPositionProperty = new IntegerProperty("horizontalTextPosition", (Integer) null);

	/**
	 * Vertical text position (SwingConstants) installed on labels; unset keeps the label's own.
	 */
	IntegerProperty verticalTextPositionProperty = new IntegerProperty("verticalTextPosition", (Integer) null);

	/**
	 * Whether labels track mouse rollover; false by default.
	 */
	BooleanProperty rolloverProperty = new BooleanProperty("rollover", false);

}
