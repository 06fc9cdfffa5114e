package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.PointProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Properties for the title pane of decorated windows.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesWindowTitlePane extends CezannePropertiesTitlePane {

	/**
	 * Whether the title pane holds the menu bar; false by default.
	 */
	BooleanProperty menuBarActiveStyle = new BooleanProperty("menuBarActive", false);

	/**
	 * Whether the buttons of inactive windows are dimmed; false by default.
	 */
	BooleanProperty dimmedButtonsStyle = new BooleanProperty("dimmedButtons", false);

	/**
	 * Whether the title pane offers iconifying; true by default.
	 */
	BooleanProperty iconifiableStyle = new BooleanProperty("iconifiable", true);

	/**
	 * Whether the title pane offers maximizing; true by default.
	 */
	BooleanProperty maximizableStyle = new BooleanProperty("maximizable", true);

	/**
	 * Whether the title pane offers closing; true by default.
	 */
	BooleanProperty closableStyle = new BooleanProperty("closable", true);

	/**
	 * Whether the title pane is repainted when the window is activated or deactivated; true by default.
	 */
	BooleanProperty repaintOnActivationStyle = new BooleanProperty("repaintOnActivation", true);

	/**
	 * Whether the system menu button is visible; true by default.
	 */
	BooleanProperty menuButtonVisibleStyle = new BooleanProperty("menuButtonVisible", true);

	/**
	 * Offset of the system menu; none by default.
	 */
	PointProperty systemMenuOffsetStyle = new PointProperty("systemMenuOffset", 0, new Point(0, 0));

	/**
	 * Size of the icon of the system menu button, 16x16 by default.
	 */
	DimensionProperty menuIconSizeStyle = new DimensionProperty("menuIconSize", 0, new Dimension(16, 16));

	/**
	 * Whether the system menu is enabled; true by default.
	 */
	BooleanProperty systemMenuEnabledStyle = new BooleanProperty("systemMenuEnabled", true);

	/**
	 * Minimum size of the title pane; none by default.
	 */
	DimensionProperty minimumSizeStyle = new DimensionProperty("minimumSize", 0, new Dimension(0, 0));

}
