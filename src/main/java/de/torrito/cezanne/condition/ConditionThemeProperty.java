/*
 * Compares the value held by an entry in the current theme's mapping with the expected value.
 * setParameters resolves the configured key once and keeps it in resolvedKey. Each match then
 * looks that key up in the look and feel's theme and turns the held value into a string for the
 * inherited comparison.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.xml.ObjectHolderNode;
import de.torrito.cezanne.util.KeyResolver;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * Matches the value of a property of the current theme.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionThemeProperty
	extends AbstractConditionStringProperty
	implements CezanneConditionContext, CezanneConditionCIF
{
	protected String resolvedKey;
	
	@Override
	public void setParameters(ThemedPropertyMap params)
	{
		super.setParameters(params);
		// Without a key, resolvedKey stays null and getActualValue yields null for every context.
		if(key==null)
			resolvedKey = null;
		else
			resolvedKey = KeyResolver.resolve(null, key);
	}
	@Override
	protected String getActualValue(CezanneContext<?> context)
	{
		// Each missing link, whether key, context or look and feel, yields null instead of
		// throwing.
		if(resolvedKey==null)
		{
			return null;
		}
		if(context==null)
		{
			return null;
		}
		CezanneLookAndFeel caf = context.getLookAndFeel();
		if(caf == null)
		{
			return null;
		}
		Object actual = caf.getTheme().getMapping().get(resolvedKey);
		// Only ObjectHolderNode entries carry a comparable value; any other entry type, or no
		// entry at all, gives null.
		if(!(actual instanceof ObjectHolderNode))
		{
			return null;
		}
		Object val = ((ObjectHolderNode) actual).getHeldValue();
		return val==null?null:String.valueOf(val);
	}

	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		return isMatching(context);
	}
	@Override
	public boolean matchesUrl(CezanneContext<?> context, URL url)
	{
		return isMatching(context);
	}
	
	@Override
	public boolean matchesColor(CezanneContext<?> context, String property, ColorUsage colorUsage)
	{
		return isMatching(context);
	}

}
