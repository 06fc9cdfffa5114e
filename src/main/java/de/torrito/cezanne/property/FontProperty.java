/*
 * Font property resolved through CezanneContext.getFont with its default as fallback.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Font;

@CodeGroup("cezanne-core")
public class FontProperty extends CezanneProperty<Font> {

	public FontProperty(String name, Font defaultValue) {
		super(name, Font.class, defaultValue);
	}

	/**
	 * Replaces the generic lookup with the font-specific getter.
	 */
	@Override
	protected Font resolveValue(CezanneContext<?> ctx, Font defaultValue) {
		return ctx.getFont(this.getName(), defaultValue);
	}

}
