/*
 * Mirrors a boolean setting into PlatformUtil.setPlatformEnabled on every apply and forces it to
 * false on reset.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class PlatformProperty
	extends CezanneConfigPropertyBoolean
{
	// Constructors --------------------------------------------------------------------

	public PlatformProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_PLATFORM_ENABLED);
	}

	// CezanneConfigPropertyBoolean --------------------------------------------------------------------

	@Override
	protected void applyValue()
	{
		PlatformUtil.getInstance().setPlatformEnabled(isValue());
	}

	@Override
	public void reset()
	{
		super.reset();
		// After reset the platform stays disabled whatever the default value is, until applyValue
		// runs again.
		PlatformUtil.getInstance().setPlatformEnabled(false);
	}
}
