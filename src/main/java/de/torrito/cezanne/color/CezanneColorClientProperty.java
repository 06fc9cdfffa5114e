/*
 * Resolves a color by reading the Swing client property named by the spec from the context's
 * component. It ignores all resolution flags and gives null when the context or the component is
 * missing.
 */
package de.torrito.cezanne.color;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneColorClientProperty extends CezanneColor {

	protected String	clientPropertyName;

	@Override
	protected void applySpec(String spec) {
		clientPropertyName = spec;
	}

	@Override
	protected Color getResolvedColor(CezanneContext<?> cc, boolean smart,
			boolean applyOverride, boolean applyParametersFilter,
			boolean applyThemeFilter) {
		if (cc == null) {
			return null;
		}
		JComponent com = cc.getComponent();
		if (com == null) {
			return null;
		}
		Object o = com.getClientProperty(clientPropertyName);
		// An unset property or a value that is not a Color yields null rather than a cast failure.
		if (!(o instanceof Color)) {
			return null;
		}
		return (Color) o;
	}

}
