package de.torrito.cezanne.jide.ui.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.FontProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * Properties for JIDE Chart
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesComponent
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-charts")
public interface CezannePropertiesJideChart extends CezannePropertiesComponent {

	/**
	 * Background of the chart area; unset keeps the chart's own.
	 */
	CezanneColorProperty chartBackgroundSource = new CezanneColorProperty("chartBackground", (Color) null);

	/**
	 * Font of the ticks; unset keeps the chart's own.
	 */
	FontProperty fontSource = new FontProperty("tickFont", null);

	/**
	 * Color of the ticks; unset keeps the chart's own.
	 */
	CezanneColorProperty tickColorSource = new CezanneColorProperty("tickColor", (Color) null);

	/**
	 * Color of the labels; unset keeps the chart's own.
	 */
	CezanneColorProperty labelColorSource = new CezanneColorProperty("labelColor", (Color) null);

	/**
	 * Color of the grid; unset keeps the chart's own.
	 */
	CezanneColorProperty gridColorSource = new CezanneColorProperty("gridColor", (Color) null);

	/**
	 * Whether the chart is painted antialiased; unset keeps the chart's own.
	 */
	BooleanProperty antiAliasingSource = new BooleanProperty("antiAliasing", (Boolean) null);

}
