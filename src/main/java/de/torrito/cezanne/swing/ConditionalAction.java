/*
 * A named label whose enabled state is not stored but computed on every call from the host's
 * menu-bar visibility, and is false when no host was given.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.NamedLabel;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ConditionalAction
extends NamedLabel
{
	
	private static final long serialVersionUID = 1L;
	
	
	protected CezanneMenuBarHost enabler;
	
	
	public
	ConditionalAction(CezanneMenuBarHost enabler, String name)
	{
		super(name, null);
		this.enabler = enabler;
	}
	
	
	@Override
	public
	boolean isEnabled()
	{
		if(enabler == null)
		{
			return(false);
		}
		
		return(enabler.isMenuBarVisible());
	}
	
	
} // class ConditionalAction
