package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * Holds the font style (a {@link java.awt.Font} style constant) overridden for a component; the
 * context paints the component's text in that style.
 */
@CodeGroup("cezanne-core")
public class StyleHolder extends IntegerHolder {
	
}
