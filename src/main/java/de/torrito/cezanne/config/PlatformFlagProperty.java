/*
 * Forwards a boolean setting to PlatformUtil.setPlatformFlag, but only when the value differs from
 * the one last forwarded, which lastValue tracks. In a headless environment the initial value is
 * null instead of the inherited one.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.GraphicsEnvironment;

@CodeGroup("cezanne-core")
public class PlatformFlagProperty
	extends CezanneConfigPropertyBoolean
{
	// Fields --------------------------------------------------------------------

	protected Boolean lastValue;

	// Constructors --------------------------------------------------------------------

	public PlatformFlagProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_PLATFORM_FLAG_ENABLED);
	}

	// CezanneConfigPropertyBoolean --------------------------------------------------------------------

	@Override
	protected Boolean initialValue()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return null;
		}
		return super.initialValue();
	}

	@Override
	protected void applyValue()
	{
		final Boolean value = getValue();
		// Comparing through CezanneJavaUtil.equals lets repeated applyValue calls with an
		// unchanged value skip the PlatformUtil call.
		if (!CezanneJavaUtil.equals(lastValue, value))
		{
			lastValue = value;
			PlatformUtil.getInstance().setPlatformFlag(value.booleanValue());
		}
	}
}
