/*
 * Compares a JVM system property, looked up by the inherited key, with the inherited expected
 * value. Every check passes a null context to isMatching, since the property does not depend on
 * the component or theme, and nothing is computed per theme.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * Matches the value of a JVM system property.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionSystemProperty
	extends AbstractConditionStringProperty
	implements CezanneConditionContext, CezanneConditionParsing, CezanneConditionCIF
{
	@Override
	protected String getActualValue(CezanneContext<?> context)
	{
		Object actual = CezanneJVMInternals.get().getSystemProperties().get(key);
		// Values that are not strings are converted with String.valueOf; an absent property yields
		// null.
		return actual==null?null:String.valueOf(actual);
	}

	@Override
	public void evaluateTheme(CezanneTheme theme)
	{
		// all evaluations done at runtime
	}

	@Override
	public boolean isMatchingTheme()
	{
		return isMatching(null);
	}
	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		return isMatching(null);
	}

	@Override
	public boolean matchesUrl(CezanneContext<?> context, URL url)
	{
		return isMatching(null);
	}
	
	@Override
	public boolean matchesColor(CezanneContext<?> context, String property, ColorUsage colorUsage)
	{
		return isMatching(null);
	}
}
