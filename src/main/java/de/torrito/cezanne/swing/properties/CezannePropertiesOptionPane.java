package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.GridBagConstraints;

import javax.swing.plaf.DimensionUIResource;

/**
 * Properties for option panes.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesOptionPane extends CezannePropertiesComponent {

	/**
	 * Minimum size of option panes, 262x90 by default.
	 */
	DimensionProperty minimumSizeSource = new DimensionProperty("minimumSize", 0, new DimensionUIResource(262, 90));

	/**
	 * Margin of the option pane buttons; unset keeps the buttons' own.
	 */
	CezanneInsetsProperty buttonMarginSource = new CezanneInsetsProperty("buttonMargin", 0, null);

	/**
	 * Whether the option pane buttons get the same width; true by default.
	 */
	BooleanProperty sizeButtonsSource = new BooleanProperty("sizeButtons", true);

	/**
	 * Icon of warning messages; none by default.
	 */
	IconProperty warningIconSource = new IconProperty("warningIcon");

	/**
	 * Icon of error messages; none by default.
	 */
	IconProperty errorIconSource = new IconProperty("errorIcon");

	/**
	 * Icon of question messages; none by default.
	 */
	IconProperty questionIconSource = new IconProperty("questionIcon");

	/**
	 * Icon of information messages; none by default.
	 */
	IconProperty informationIconSource = new IconProperty("informationIcon");

	/**
	 * Padding around the message area; none by default.
	 */
	CezanneInsetsProperty paddingSource = new CezanneInsetsProperty("padding", 0, null);

	/**
	 * Anchor (GridBagConstraints) of the message; west by default.
	 */
	IntegerProperty alignmentSource = new IntegerProperty("alignment", GridBagConstraints.WEST);

}
