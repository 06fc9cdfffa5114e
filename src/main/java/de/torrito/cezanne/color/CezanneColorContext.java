/*
 * Resolves through the context itself by passing the usage parsed from the spec, all caller flags
 * and a fixed true to the context's resolveColor.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorContext extends CezanneColor {

	protected ColorUsage	contextUsage;

	@Override
	protected void applySpec(String spec) {
		contextUsage = ColorUsage.parse(spec);
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		// cc is dereferenced without a check, so callers must pass a context.
		return cc.resolveColor(contextUsage, true, smart, applyOverride,
				applyParametersFilter, applyThemeFilter);
	}

}
