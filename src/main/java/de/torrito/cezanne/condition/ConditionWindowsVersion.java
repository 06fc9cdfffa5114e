/*
 * Compares the Windows version with the configured one; on any other operating system the
 * condition never matches.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Platform conditions match standard properties depending on Operating System,
 * JRE version, etc.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionWindowsVersion
	extends AbstractVersionCondition
{
	@Override
	protected void compareVersion()
	{
		// This check runs before super, so getWindowsVersion is never consulted off Windows;
		// matched is set to false directly, and the operator is not checked there.
		if(!PlatformUtil.get().isWindows())
		{
			matched = false;
			return;
		}
		super.compareVersion();
	}
	
	@Override
	protected ProductVersion getPlatformVersion()
	{
		return PlatformUtil.get().getWindowsVersion();
	}
}
