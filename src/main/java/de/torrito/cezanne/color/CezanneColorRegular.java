/*
 * Holds a fixed color, parsed from the spec or passed to a constructor, and resolves it while
 * ignoring every flag except the theme filter. Theme filtering applies only to UIResource colors
 * of instances that are neither smart nor override-enabled. It wraps the color in a FilteredColor
 * obtained from the look and feel's theme filter.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.theme.filter.CezanneThemeFilter;
import de.torrito.cezanne.theme.filter.FilteredColor;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorRegular extends CezanneColor {

	protected Color			color;
	protected FilteredColor	themeFilter;

	@PrivateAPI
	public CezanneColorRegular() {
	}

	@PrivateAPI
	public CezanneColorRegular(Color color) {
		this.color = color;
	}

	/**
	 * Setting the inherited smart flag also turns theme filtering off for this instance, see
	 * resolveThemeColor.
	 */
	public CezanneColorRegular(Color color, boolean smart) {
		this.color = color;
		this.smart = smart;
	}

	@Override
	protected void applySpec(String spec) {
		color = CezanneColorUtil.parseColor(spec);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {

		return resolveThemeColor(color, cc, applyThemeFilter);
	}

	protected Color resolveThemeColor(Color color, CezanneContext<?> cc,
			boolean applyThemeFilter) {
		if (!applyThemeFilter) {
			return color;
		}
		if (!(color instanceof UIResource)) {
			return color;
		}

		if (this.smart || this.withOverride) {
			return color;
		}

		// The filtered color is created once and then only updated with the new base color.
		if (themeFilter == null) {
			// If no look and feel or theme filter is reachable, themeFilter stays null, the plain
			// color is returned, and creation is tried again on the next call.
			CezanneLookAndFeel laf = cc == null ? null : cc.getLookAndFeel();
			CezanneThemeFilter filter = laf == null ? null : laf
					.getThemeFilter();
			if (filter != null) {
				themeFilter = filter.createFilteredColor(color, cezanneId,
						getUsage());
			}
		} else {
			// The same FilteredColor object is reused, so a Color returned by an earlier call
			// changes along with it.
			themeFilter.setColor(color);
		}

		if (themeFilter != null) {
			return themeFilter;
		}

		return color;
	}

}
