/*
 * Matches only scroll panes whose viewport is opaque; any other component, a missing component, or
 * a scroll pane without a viewport fails. The URL and color checks reuse the same test.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Any component that has an opaque viewport.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionViewportOpaque
    extends AbstractCezanneCondition
    implements CezanneConditionContext, CezanneConditionCIF
{
    @Override
    public boolean isMatchingContext(CezanneContext<?> context)
    {
        JComponent component = context.getComponent();
        if(component == null)
            return false;
        // Only a JScrollPane is examined, so a JViewport that is itself the context component does
        // not match.
        if(component instanceof JScrollPane)
        {
        	JViewport viewport = ((JScrollPane)component).getViewport();
        	if(viewport != null)
        	{
        		return viewport.isOpaque();
        	}
        }
        return false;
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
