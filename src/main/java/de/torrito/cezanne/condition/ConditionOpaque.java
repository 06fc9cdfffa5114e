/*
 * Matches when the context's Swing component reports itself opaque; the URL and color checks
 * delegate to the same test and ignore their extra arguments.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JComponent;

/**
 * Matches opaque views
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionOpaque
	extends AbstractCezanneCondition
	implements CezanneConditionContext, CezanneConditionCIF
{
	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		// A context without a component never matches.
		JComponent component = context.getComponent();
		if(component == null)
			return false;
		return component.isOpaque();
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
