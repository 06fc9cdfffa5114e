/*
 * Resolves to the foreground or background of the context's component, picked by the usage parsed
 * from the spec. Without a component it falls back to the style's color for the same usage,
 * resolved with the caller's flags, and any failure there becomes null.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorComponent extends CezanneColor {

	protected ColorUsage	componentUsage;

	@Override
	protected void applySpec(String spec) {
		componentUsage = ColorUsage.parse(spec);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		if (cc == null) {
			return null;
		}
		JComponent com = cc.getComponent();
		// With no component, the style's BACKGROUND or FOREGROUND color stands in; any other
		// usage, or a missing style, ends in null.
		if (com == null) {
			CezanneStyle style = cc.getStyle();
			if (style != null) {
				CezanneColor col;
				switch (componentUsage) {
					case BACKGROUND:
						col = style.getColor(ColorUsage.BACKGROUND);
						return getColorSafely(col, cc, smart, applyOverride,
								applyParametersFilter, applyThemeFilter);

					case FOREGROUND:
						col = style.getColor(ColorUsage.FOREGROUND);
						return getColorSafely(col, cc, smart, applyOverride,
								applyParametersFilter, applyThemeFilter);
				}
			}
			return null;
		}
		// With a component present, its current color is returned as it is, with none of the flags
		// applied.
		switch (componentUsage) {
			case BACKGROUND:
				return com.getBackground();

			case FOREGROUND:
				return com.getForeground();

			default:
				return null;
		}
	}

	/**
	 * Resolves a nested color with the given flags and turns a null color, or any Exception it
	 * throws, into null so a broken style entry cannot abort this resolution.
	 */
	protected Color getColorSafely(CezanneColor col, CezanneContext<?> cc,
			boolean smart, boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		if (col == null) {
			return null;
		}
		try {
			return col.getColor(cc, smart, applyOverride,
					applyParametersFilter, applyThemeFilter);

		} catch (Exception e) {
			return null;
		}
	}

}
