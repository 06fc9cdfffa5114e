/*
 * Matches when there is no component, or when the component's background is a non-null Color other
 * than the instance the context resolves as the default background. Unlike the component
 * background check, opacity is ignored here.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Matches instances with overridden component background color
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionOverriddenComponentBackgroundColor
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
		return isComponentColorOverridden(context);
	}
	public static boolean isComponentColorOverridden(
		CezanneContext<?> context)
	{
		JComponent component = context.getComponent();
		if(component == null)
		{
			return true;
		}
		Color c = component.getBackground();
		// Reference comparison: a new Color(255, 255, 255) that equals the default in value still
		// matches, because it is a different object.
		if(c != null && c!=context.resolveDefaultColor(ColorUsage.BACKGROUND))
		{
			return true;
		}
		return false;
	}

}
