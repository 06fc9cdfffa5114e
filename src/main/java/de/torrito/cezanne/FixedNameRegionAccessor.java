/*
 * Wraps another region accessor and overrides only getName, which returns the name given at
 * construction and ignores the component and UI passed in.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

@CodeGroup("cezanne-core")
public class FixedNameRegionAccessor extends CezanneDelegatingRegionAccessor {
	
	protected String name;
	
	public FixedNameRegionAccessor(CezanneRegionAccessor accessor, String name) {
		super(accessor);
		this.name = name;
	}
	
	@Override
	public String getName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return name;
	}
	
}
