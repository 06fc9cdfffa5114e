package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for buttons.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesButton extends CezannePropertiesComponent {

	/**
	 * Painter painted over the button text; none by default.
	 */
	CezanneProperty<CezannePainter> TEXT_PAINTER = new CezanneProperty<CezannePainter>("textPainter", CezannePainter.class, (CezannePainter) null);

	/**
	 * Icon shown when the button has none; none by default.
	 */
	IconProperty DEFAULT_ICON = new IconProperty("defaultIcon");

	/**
	 * Fixed preferred size of the button; unset keeps the computed size.
	 */
	DimensionProperty PREFERRED_SIZE = new DimensionProperty("preferredSize", 0, null);

	/**
	 * Horizontal alignment (SwingConstants) installed on the button; -1 keeps the button's own.
	 */
	IntegerProperty HORIZONTAL_ALIGNMENT = new IntegerProperty("horizontalAlignment", -1);

	/**
	 * Vertical alignment (SwingConstants) installed on the button; -1 keeps the button's own.
	 */
	IntegerProperty VERTICAL_ALIGNMENT = new IntegerProperty("verticalAlignment", -1);

	/**
	 * Horizontal text position (SwingConstants) installed on the button; -1 keeps the button's own.
	 */
	IntegerProperty HORIZONTAL_TEXT_POSITION = new IntegerProperty("horizontalTextPosition", -1);

	/**
	 * Vertical text position (SwingConstants) installed on the button; -1 keeps the button's own.
	 */
	IntegerProperty VERTICAL_TEXT_POSITION = new IntegerProperty("verticalTextPosition", -1);

	/**
	 * Boolean UI property installed on the button; true by default.
	 */
	BooleanProperty INSTALLED_PROPERTY = new BooleanProperty("installedProperty", true);

	/**
	 * Second boolean UI property installed on the button; true by default.
	 */
	BooleanProperty INSTALLED_SETTING = new BooleanProperty("installedSetting", true);

	/**
	 * Shift of the content of pressed or selected buttons; 0 by default.
	 */
	ScaledIntegerProperty PRESSED_CONTENT_SHIFT = new ScaledIntegerProperty("pressedContentShift", 0, 0);

}
