/*
 * A named label with text whose enabled state follows the host's menu-bar visibility, false
 * without a host. Layouts may squeeze it to zero width unless a minimum size was set explicitly.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.NamedLabel;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;

@CodeGroup("cezanne-core")
public class ConditionalSizedAction
extends NamedLabel
{
	
	private static final long serialVersionUID = 1L;
	
	
	protected CezanneMenuBarHost enabler;
	
	
	public
	ConditionalSizedAction(CezanneMenuBarHost enabler, String name, String text)
	{
		super(name, text);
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
	
	
	
	@Override
	public
	Dimension getMinimumSize()
	{
		Dimension superSize = super.getMinimumSize();
		if(!isMinimumSizeSet())
		{
			// Only the width is dropped; for example, a computed 80×20 minimum becomes 0×20.
			superSize.width = 0;
		}
		
		return(superSize);
	}
	
	
} // class ConditionalSizedAction
