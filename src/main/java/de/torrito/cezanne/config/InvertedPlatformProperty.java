/*
 * Boolean setting whose default is FALSE when PlatformUtil reports the inverted platform default
 * as disabled, and TRUE otherwise; that check is made again each time defaultValue is called.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class InvertedPlatformProperty
	extends CezanneConfigPropertyBoolean
{
	// Constructors --------------------------------------------------------------------

	public InvertedPlatformProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_INVERTED_PLATFORM_ENABLED);
	}

	// CezanneConfigPropertyBoolean --------------------------------------------------------------------

	@Override
	protected Boolean defaultValue()
	{
		if (PlatformUtil.getInstance().isInvertedPlatformDefaultDisabled())
		{
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
}
