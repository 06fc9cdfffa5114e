package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;

/**
 * Properties for the control box (scroll and list buttons) of tabbed panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTabbedPaneControlBox extends CezannePropertiesComponent {

	/**
	 * Size of the control buttons, 16x16 by default.
	 */
	DimensionProperty BUTTON_SIZE = new DimensionProperty("buttonSize", 0, new Dimension(16, 16));

	/**
	 * Orientation of the control box; horizontal by default.
	 */
	CezanneProperty<CezanneDirection> ORIENTATION = new CezanneProperty<CezanneDirection>("orientation", CezanneDirection.class, CezanneDirection.HORIZONTAL);

	/**
	 * Gap between the control buttons; 0 by default.
	 */
	ScaledIntegerProperty GAP = new ScaledIntegerProperty("gap", 0, 0);

	/**
	 * Horizontal gap between the control buttons; 0 by default.
	 */
	ScaledIntegerProperty BUTTON_GAP = new ScaledIntegerProperty("buttonGap", 0, 0);

	/**
	 * Packing of the control buttons; centered by default.
	 */
	CezanneProperty<CezanneDirection> PACKING = new CezanneProperty<CezanneDirection>("packing", CezanneDirection.class, CezanneDirection.CENTER);

	/**
	 * Whether the control buttons expand to fill the box; false by default.
	 */
	BooleanProperty EXPAND = new BooleanProperty("expand", false);

	/**
	 * Whether the control buttons keep the button size; false by default.
	 */
	BooleanProperty KEEP_SIZE = new BooleanProperty("keepSize", false);

	/**
	 * Minimum size of the control box; none by default.
	 */
	DimensionProperty MINIMUM_SIZE = new DimensionProperty("minimumSize", 0, new Dimension(0, 0));

	/**
	 * Alignment of the control box in the tab area; east by default.
	 */
	CezanneProperty<CezanneDirection> ALIGNMENT = new CezanneProperty<CezanneDirection>("alignment", CezanneDirection.class, CezanneDirection.EAST);

	/**
	 * Vertical alignment of the control buttons; centered by default.
	 */
	CezanneProperty<CezanneDirection> VERTICAL_ALIGNMENT = new CezanneProperty<CezanneDirection>("verticalAlignment", CezanneDirection.class, CezanneDirection.CENTER);

	/**
	 * Whether the control box is sized to fit the tab area; false by default.
	 */
	BooleanProperty SIZE_TO_FIT = new BooleanProperty("sizeToFit", false);

	/**
	 * Whether the control box is centered; false by default.
	 */
	BooleanProperty CENTERED = new BooleanProperty("centered", false);

	/**
	 * Whether the trailing component is shown; true by default.
	 */
	BooleanProperty SHOW_TRAILING = new BooleanProperty("showTrailing", true);

	/**
	 * Direction of the control box layout; horizontal by default.
	 */
	CezanneProperty<CezanneDirection> LAYOUT_DIRECTION = new CezanneProperty<CezanneDirection>("layoutDirection", CezanneDirection.class, CezanneDirection.HORIZONTAL);

	/**
	 * Gap of the control box layout; 0 by default.
	 */
	ScaledIntegerProperty LAYOUT_GAP = new ScaledIntegerProperty("layoutGap", 0, 0);

	/**
	 * Alignment of the control box layout; centered by default.
	 */
	CezanneProperty<CezanneDirection> LAYOUT_ALIGNMENT = new CezanneProperty<CezanneDirection>("layoutAlignment", CezanneDirection.class, CezanneDirection.CENTER);

	/**
	 * Whether the control box layout packs its buttons; false by default.
	 */
	BooleanProperty LAYOUT_PACKED = new BooleanProperty("layoutPacked", false);

	/**
	 * Minimum size of the control box layout; none by default.
	 */
	DimensionProperty LAYOUT_MINIMUM_SIZE = new DimensionProperty("layoutMinimumSize", 0, null);

	/**
	 * Spacing of the control box; 0 by default.
	 */
	ScaledIntegerProperty SPACING = new ScaledIntegerProperty("spacing", 0, 0);

	/**
	 * Direction of the control box; east by default.
	 */
	CezanneProperty<CezanneDirection> DIRECTION = new CezanneProperty<CezanneDirection>("direction", CezanneDirection.class, CezanneDirection.EAST);

	/**
	 * Whether the next button is shown; true by default.
	 */
	BooleanProperty SHOW_NEXT_BUTTON = new BooleanProperty("showNextButton", true);

	/**
	 * Whether the previous button is shown; true by default.
	 */
	BooleanProperty SHOW_PREVIOUS_BUTTON = new BooleanProperty("showPreviousButton", true);

}
