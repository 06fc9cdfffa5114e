/*
 * Decides whether per-pixel translucency counts as available. A value set in the look and feel's
 * translucency configuration wins when present; otherwise the platform utility answers for the
 * context's component. The URL and color checks reuse the same decision.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Matches if per-pixel translucency is supported, unless the look and feel
 * configuration overrides the platform's answer.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionPerPixelTranslucencySupported
    extends AbstractCezanneCondition
    implements CezanneConditionContext, CezanneConditionCIF
{
    @Override
    public boolean isMatchingContext(CezanneContext<?> context)
    {
    	if(context != null)
    	{
    		// A null Boolean means nothing is configured and falls through to the platform check;
    		// a non-null value is returned as is, whether true or false.
    		Boolean configured = context.getLookAndFeel().getConfig().getTranslucencyConfig().getPerPixelTranslucency();
    		if(configured !=null)
    		{
    			return configured;
    		}
    	}
    	// With a null context the platform is queried with a null component.
    	JComponent component = context==null?null:context.getComponent();
        return PlatformUtil.get().isPerPixelTranslucencySupported((Component) component);
    }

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
}
