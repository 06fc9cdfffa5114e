/*
 * Matches unconditionally by default. All four matching methods funnel into matchesPlatform, so a
 * subclass changes every check at once by overriding that one hook, as the Windows platform
 * conditions do.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * Always matches, unless a subclass overrides the check.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionTrue
	extends AbstractCezanneCondition
	implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF
{
	/**
	 * Hook for subclasses; it is called on every check and its result is not cached.
	 */
	protected boolean matchesPlatform()
	{
		return true;
	}

	@Override
	public void evaluateTheme(CezanneTheme theme)
	{
		// not needed
	}

	@Override
	public boolean isMatchingTheme()
	{
		return matchesPlatform();
	}
	
	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		return matchesPlatform();
	}

	@Override
	public boolean matchesUrl(CezanneContext<?> context, URL url)
	{
		return matchesPlatform();
	}
	
	@Override
	public boolean matchesColor(CezanneContext<?> context, String property, ColorUsage colorUsage)
	{
		return matchesPlatform();
	}
}
