/*
 * Base for conditions that compare a version reported by the platform with a version and operator
 * taken from the condition's parameters. setParameters reads both settings, builds a
 * ProductVersion and immediately calls compareVersion, which stores the outcome in matched. Every
 * matching method afterwards just returns that stored flag, so the result is fixed when parameters
 * are set and no context, URL, color or theme changes it. Subclasses supply getPlatformVersion and
 * may override compareVersion. Equality and hashing use only version and operator.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.net.URL;

/**
 * Platform conditions match standard properties depending on Operating System,
 * JRE version, etc.
 */
@CodeGroup("cezanne-core")
public abstract class AbstractVersionCondition
	extends AbstractCezanneCondition
	implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF
{
	/**
	 * Parameter settings for the target version and the operator; their names come from the
	 * operators table, so the static block creates them after that table is filled.
	 */
	public static final Setting<String> versionKey;
	public static final Setting<String> operatorKey;
	protected ProductVersion version;
	protected String operator;
	protected boolean matched;

	/**
	 * Lookup strings built once at class load: entries 0, 1, 3, 4 and 5 are the operators that
	 * compareVersion recognises, entry 2 is the prefix of its error message, and entries 6 and 7
	 * are the setting names.
	 */
	private static final String[] operators;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++)
			decoded[i] = decode(encoded[i]);
		operators = decoded;
		versionKey = new Setting<String>(operators[7], String.class, null, true);
		operatorKey = new Setting<String>(operators[6], String.class, null, true);
	}

	/**
	 * Reverses the XOR masking of the string constants.
	 */
	private static String decode(String masked)
	{
		// Each char is XORed with a mask that cycles through five values by position, so index 5
		// reuses the mask of index 0; the resulting string is interned before it is returned.
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 36;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void setParameters(ThemedPropertyMap params)
	{
		super.setParameters(params);
		// The version is parsed and the operator read before compareVersion runs, because the
		// comparison needs both fields.
		version = new ProductVersion(params.getTypedProperty(versionKey));
		operator = params.getTypedProperty(operatorKey);
		compareVersion();
	}

	protected void compareVersion()
	{
		// compareTo is negative when the platform version is lower than the configured one; a
		// result of -1 satisfies entries 3 and 0, fails entries 4, 1 and 5. An operator equal to
		// none of the five, including null, throws IllegalArgumentException, so setParameters
		// fails for it.
		int comparison = getPlatformVersion().compareTo(version);
		if(operators[3].equals(operator))
			matched = comparison<0;
		else if(operators[4].equals(operator))
			matched = comparison>0;
		else if(operators[0].equals(operator))
			matched = comparison<=0;
		else if(operators[1].equals(operator))
			matched = comparison>=0;
		else if(operators[5].equals(operator))
			matched = (comparison==0);
		else
			throw new IllegalArgumentException(operators[2] + operator);
	}

	protected abstract ProductVersion getPlatformVersion();
	
	@Override
	protected int mixHash(int hash)
	{
		hash = HashCodeUtil.hash(hash, version);
		hash = HashCodeUtil.hash(hash, operator);
		return hash;
	}
	@Override
	protected boolean isEquivalent(Object that)
	{
		// The cast throws ClassCastException if the other object is not an
		// AbstractVersionCondition; the two fields compared here are the same ones mixed into the
		// hash.
		AbstractVersionCondition thatImpl = (AbstractVersionCondition)that;
		if(!CezanneJavaUtil.equals(version, thatImpl.version))
		{
			return false;
		}
		if(!CezanneJavaUtil.equals(operator, thatImpl.operator))
		{
			return false;
		}
		return true;
	}
	
	protected boolean isMatched()
	{
		return matched;
	}

	/**
	 * Nothing to evaluate per theme, because the result was already fixed in setParameters.
	 */
	@Override
	public void evaluateTheme(CezanneTheme theme)
	{
	}

	@Override
	public boolean isMatchingTheme()
	{
		return isMatched();
	}
	
	@Override
	public boolean isMatchingContext(CezanneContext<?> context)
	{
		return isMatched();
	}

	@Override
	public boolean matchesUrl(CezanneContext<?> context, URL url)
	{
		return isMatched();
	}
	
	@Override
	public boolean matchesColor(CezanneContext<?> context, String property, ColorUsage colorUsage)
	{
		return isMatched();
	}	
}
