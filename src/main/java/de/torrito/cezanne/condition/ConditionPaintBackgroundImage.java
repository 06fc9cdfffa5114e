package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JComponent;

/**
 * Matches opaque views that would paint a background image.
 * Basically an AND-condition for:
 * <ul>
 * 	<li>opaque</li>
 * 	<li>component background property not set</li>
 * 	<li>context background property not set</li>
 * </ul>
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionPaintBackgroundImage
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
		JComponent component = context.getComponent();
		if(component == null)
		{
			return false;
		}
		if(!component.isOpaque())
		{
			return false;
		}
		if(ConditionOverriddenContextBackground.isContextBackgroundOverridden(context))
		{
			return false;
		}
		if(ConditionOverriddenComponentBackground.isBackgroundOverridden(context))
		{
			return false;
		}
		return true;
	}

}
