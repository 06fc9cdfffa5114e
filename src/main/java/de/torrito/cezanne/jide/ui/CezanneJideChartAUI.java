/*
 * Applies the look-and-feel style to a charting component: the shared install helpers set opacity,
 * border, font, background and foreground, then chart-specific colors, tick font and anti-aliasing
 * come from property sources resolved against the style context. A chart-specific value is written
 * only when the style yields a non-null value and the component still holds null or a UIResource,
 * so values the application set itself are kept.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.chart.Chart;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideChart;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-jide-charts")
public class CezanneJideChartAUI extends AbstractAttachedUI<Chart> implements CezannePropertiesJideChart {

	protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneJideChartAUI.class);

	/**
	 * Swing factory entry; the cast means any component that is not a Chart raises a
	 * ClassCastException here.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideChartAUI((Chart) c);
	}

	protected CezanneJideChartAUI(Chart jComponent) {
		super(jComponent);
	}

	@Override
	public void installStyle(CezanneContext<Chart> context, boolean firstInstall, boolean justScaleChanged) {
		installOpaque(context, false);
		installBorder(context, false);
		installFont(context, false);
		installBackground(context, false);
		installForeground(context, false);

		Chart jComponent = getJComponent();
		// A scale-only change stops after the shared helpers, so chart colors, tick font and
		// anti-aliasing are left as they are.
		if (justScaleChanged) {
			return;
		}
		// The color source yields a CezanneColor that is resolved to a concrete Color for this
		// context, and a null result leaves the chart background untouched.
		Color chartBackground = ((CezanneColor) chartBackgroundSource.get(context)).getColor(context);
		if (chartBackground != null) {
			Paint old = jComponent.getChartBackground();
			if (old == null || old instanceof UIResource)
				jComponent.setChartBackground(chartBackground);
		}
		// The tick font is read from fontSource, the same source name the shared font install
		// uses, and applied only under the same null-or-UIResource guard.
		Font tickFont = fontSource.get(context);
		if (tickFont != null) {
			Font old = jComponent.getTickFont();
			if (old == null || old instanceof UIResource)
				jComponent.setTickFont(tickFont);
		}
		Color tickColor = ((CezanneColor) tickColorSource.get(context)).getColor(context);
		if (tickColor != null) {
			Color old = jComponent.getTickColor();
			if (old == null || old instanceof UIResource)
				jComponent.setTickColor(tickColor);
		}
		Color labelColor = ((CezanneColor) labelColorSource.get(context)).getColor(context);
		if (labelColor != null) {
			Color old = jComponent.getLabelColor();
			if (old == null || old instanceof UIResource)
				jComponent.setLabelColor(labelColor);
		}
		Color gridColor = ((CezanneColor) gridColorSource.get(context)).getColor(context);
		if (gridColor != null) {
			Color old = jComponent.getGridColor();
			if (old == null || old instanceof UIResource)
				jComponent.setGridColor(gridColor);
		}
		Boolean antiAliasing = antiAliasingSource.get(context);
		if (antiAliasing != null) {
			// Unlike the colors, anti-aliasing has no UIResource guard, so a non-null style value
			// replaces whatever the application set.
			jComponent.setAntiAliasing(antiAliasing);
		}
	}

}
