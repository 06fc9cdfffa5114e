package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.ComponentOrientation;

/**
 * The reading orientation of a region, one dimension of the style qualifier.
 */
@CodeGroup("cezanne-core")
public enum CezanneOrientation {
	
	LEFT_TO_RIGHT("ltr"),
	RIGHT_TO_LEFT("rtl");
	
	private final String key;
	
	private CezanneOrientation(String key) {
		this.key = key.intern();
	}
	
	/**
	 * @return the key of this orientation in style bindings
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * @param orientation an AWT orientation, may be null
	 * @return the matching orientation; left to right unless the orientation reads right to left
	 */
	public static CezanneOrientation from(ComponentOrientation orientation) {
		// Null, and any orientation reporting left to right (ComponentOrientation.UNKNOWN among
		// them), give LEFT_TO_RIGHT.
		return orientation != null && !orientation.isLeftToRight() ? RIGHT_TO_LEFT : LEFT_TO_RIGHT;
	}
	
}
