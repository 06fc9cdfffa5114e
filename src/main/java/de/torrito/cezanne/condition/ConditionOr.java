/*
 * Extends the AND condition and reuses its conditions list and per-child helpers, but combines the
 * children the other way round. Each matching method scans the children in list order and returns
 * true at the first one that matches, skipping the rest. A null or empty list never matches, for
 * every kind of check.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * Or condition.
 * Matches if any of the child conditions match.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionOr
	extends ConditionAnd
{
	@Override
	public boolean isMatchingTheme()
	{
		// No children means false, not true.
		if(conditions==null || conditions.isEmpty())
			return false;
		for (CezanneCondition cnd : conditions)
		{
			// Stops at the first match, so later children are not evaluated.
			if(isThemeMatch(cnd))
				return true;
		}
		return false;
	}

	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		if(conditions==null || conditions.isEmpty())
			return false;
		for (CezanneCondition cnd : conditions)
		{
			if(isContextMatch(cnd, context))
				return true;
		}
		return false;
	}

	@Override
	public boolean matchesUrl(CezanneContext<?> context, URL url)
	{
		if(conditions==null || conditions.isEmpty())
			return false;
		for (CezanneCondition cnd : conditions)
		{
			if(isUrlMatch(cnd, context, url))
				return true;
		}
		return false;
	}

	@Override
	public boolean matchesColor(CezanneContext<?> context, String property, ColorUsage colorUsage)
	{
		if(conditions==null || conditions.isEmpty())
			return false;
		for (CezanneCondition cnd : conditions)
		{
			if(matchesColorProperty(cnd, context, property, colorUsage))
				return true;
		}
		return false;
	}

}
