/*
 * Resolves a named color, first from the context's own color lookup and then from the painters'
 * value lookups.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.painter.ValueLookup;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorProperty extends CezanneColor {

	protected String	propertyName;

	@Override
	protected void applySpec(String spec) {
		propertyName = spec;
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		Color col = cc.getColor(propertyName, null);
		if (col != null) {
			return col;
		}

		// Painters are scanned in order, and the first one that returns a Color or a CezanneColor
		// decides. A CezanneColor is resolved with the caller's flags and returned even when that
		// gives null, so later painters are not asked.
		for (ValueLookup lookup : cc.getPainters()) {
			Object obj = lookup.lookup(propertyName);
			if (obj instanceof Color) {
				return (Color) obj;
			}
			if (obj instanceof CezanneColor) {
				return ((CezanneColor) obj).getColor(cc, smart, applyOverride,
						applyParametersFilter, applyThemeFilter);
			}
		}

		return null;
	}

}
