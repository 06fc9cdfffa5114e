package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorContext extends CezanneColor {

	protected ColorUsage	usage3;

	@Override
	protected void applySpec(String spec) {
		usage3 = ColorUsage.parse(spec);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		return cc.resolveColor(usage3, true, smart, applyOverride,
				applyParametersFilter, applyThemeFilter);
	}

}
