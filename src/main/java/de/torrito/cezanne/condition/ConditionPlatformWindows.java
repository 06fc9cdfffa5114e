package de.torrito.cezanne.condition;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Platform conditions match standard properties depending on Operating System,
 * JRE version, etc.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionPlatformWindows
	extends ConditionTrue
{
	@Override
	protected boolean matchesPlatform()
	{
		return PlatformUtil.get().isWindows();
	}
}
