package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * The layers a region is painted in, from back to front; a style holds one painter per layer.
 */
@CodeGroup("cezanne-core")
public enum PaintLayer {
	
	/** The area behind the content. */
	BACKGROUND,
	/** The edge of the region. */
	BORDER,
	/** Painted above the content. */
	FOREGROUND;
	
}
