/*
 * Matches when the context's background CezanneColor reports itself overridden for that context.
 * The three matching methods reduce to this single static check, which the background image
 * condition also calls directly.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * Matches instances with overridden context background color
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionOverriddenContextBackground
	extends AbstractCezanneCondition
	implements CezanneConditionContext, CezanneConditionCIF
{
	@Override
	public boolean matchesUrl(CezanneContext<?> context, URL url)
	{
		return isMatchingContext(context);
	}

	@Override
	public boolean matchesColor(CezanneContext<?> context, String property, ColorUsage colorUsage)
	{
		return isMatchingContext(context);
	}

	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		return isContextBackgroundOverridden(context);
	}

	public static boolean isContextBackgroundOverridden(CezanneContext<?> context)
	{
		// No null guard here: both the context and its background color must be non-null.
		return context.getCezanneColor(ColorUsage.BACKGROUND).isOverridden(context);
	}

}
