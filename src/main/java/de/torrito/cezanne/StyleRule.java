package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * A style binding of the theme: the style named by the rule applies to the regions its qualifier matches.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StyleRule {
	
	protected final String styleName;
	protected final CezanneStyleQualifier qualifier;
	
	/**
	 * @param styleName the name of the style in the theme
	 * @param qualifier the values a region must have
	 */
	public StyleRule(String styleName, CezanneStyleQualifier qualifier) {
		// The rule holds a style name, not a style, so the style is looked up in the theme each
		// time a context is resolved.
		this.styleName = styleName;
		this.qualifier = qualifier;
	}
	
	/**
	 * @return the name of the bound style
	 */
	public String getStyleName() {
		return styleName;
	}
	
	public CezanneStyleQualifier getQualifier() {
		return qualifier;
	}
	
	@Override
	public String toString() {
		return styleName + " <- " + qualifier;
	}
	
}
