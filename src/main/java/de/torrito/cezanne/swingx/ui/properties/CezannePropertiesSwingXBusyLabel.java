package de.torrito.cezanne.swingx.ui.properties;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesLabel;
import de.torrito.cezanne.swingx.ui.CezanneSwingXBusyLabelUI.CezanneBusyPainter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;

/**
 * Properties for the SwingX JXBusyLabel.
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesLabel
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public interface CezannePropertiesSwingXBusyLabel extends CezannePropertiesLabel {

	/**
	 * Busy painter of the label; unset installs a painter sized to the icon size.
	 */
	CezanneProperty<CezanneBusyPainter> CEZANNE_PROPERTY_BUSY_PAINTER = new CezanneProperty<CezanneBusyPainter>("busyPainter", CezanneBusyPainter.class, (CezanneBusyPainter) null);

	/**
	 * Size of the busy icon, 26x26 by default.
	 */
	DimensionProperty CEZANNE_PROPERTY_ICON_SIZE = new DimensionProperty("iconSize", 0, new Dimension(26, 26));

	/**
	 * Delay between two frames in milliseconds, 100 by default.
	 */
	IntegerProperty CEZANNE_PROPERTY_DELAY = new IntegerProperty("delay", 100);

}
