/*
 * Matches when the context's component is opaque and its background is either unset or still a
 * UIResource, meaning a color installed by the look and feel rather than one set directly on the
 * component. The URL and color checks reuse this test.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * Matches opaque views that still have their UI resource background color.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionOpaqueAndBackgroundColorUIResource
	extends AbstractCezanneCondition
	implements CezanneConditionContext, CezanneConditionCIF
{
	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		JComponent component = context.getComponent();
		if(component == null)
			return false;
		else if(!component.isOpaque())
			return false;
		Color c = component.getBackground();
		// A null background counts as a match just like a UIResource color; any plain Color set on
		// the component fails.
		return c == null || (c instanceof UIResource);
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
