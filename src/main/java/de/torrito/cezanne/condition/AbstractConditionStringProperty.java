/*
 * Compares one string value of the context, supplied by subclasses, with an expression read from
 * the parameters. setParameters must run before isMatching, because it parses the expression into
 * key, literal or pattern, and fallbackValue.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.regex.Pattern;

@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class AbstractConditionStringProperty extends AbstractCezanneCondition {

	private static final String[]		MESSAGES	= { decode(""), decode("") };

	protected static final CezanneLogger LOG = CezanneLogger
			.getLogger(AbstractConditionStringProperty.class);

	public static final Setting<String> expressionParameter = new Setting<>(
			MESSAGES[1], String.class, null, true);

	@PrivateAPI
	protected String expression;
	protected String key;
	protected String literal;
	protected Pattern pattern;
	protected String fallbackValue;

	// Decodes an entry of the message table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= keyAt(i);
			i++;
		}
		return new String(chars).intern();
	}

	private static char keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 90;
			case 1:
				return 119;
			case 2:
				return 95;
			case 3:
				return 70;
			default:
				return 100;
		}
	}

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);

		expression = parameters.getTypedProperty(expressionParameter);

		parseExpression();
	}

	/**
	 * All parsed fields are reset first so a reparse keeps no stale state. Any exception, for
	 * example from a null expression, is logged with the expression and leaves the fields as far
	 * as parsing got.
	 */
	protected void parseExpression() {
		try {
			key = null;
			literal = null;
			pattern = null;
			fallbackValue = "";

			String exp = expression;
			if (exp.endsWith("")) {
				// The text after the last '(' up to the final character becomes fallbackValue, and
				// the part before it is parsed further.
				int i = exp.lastIndexOf('(');
				if (i != -1) {
					fallbackValue = exp.substring(i + 1, exp.length() - 1);
					exp = exp.substring(0, i);
				}
			}

			// Text before the first '=' is the key, so "mode=dark" gives key "mode" and literal
			// "dark".
			int i = exp.indexOf('=');
			if (i != -1) {
				key = exp.substring(0, i);
				exp = exp.substring(i + 1);
			}

			// A leading '~' marks a case-insensitive regular expression, so "name=~ab.*" compiles
			// "ab.*", which matches "ABC".
			boolean isRegex = !exp.isEmpty()
					&& exp.charAt(0) == '~';
			if (isRegex) {
				this.pattern = Pattern.compile(exp.substring(1), Pattern.CASE_INSENSITIVE);
			} else {
				literal = exp;
			}
		} catch (Exception e) {
			LOG.warn(this, MESSAGES[0], expression, e);
		}
	}

	@Override
	protected int mixHash(int i) {
		i = HashCodeUtil.hash(i, expression);
		return i;
	}

	@Override
	protected boolean isEquivalent(Object obj) {
		AbstractConditionStringProperty acsp = (AbstractConditionStringProperty) obj;

		return CezanneJavaUtil.equals(expression, acsp.expression);
	}

	@PrivateAPI
	protected abstract String getActualValue(CezanneContext<?> cc);

	@PrivateAPI
	protected boolean isMatching(CezanneContext<?> cc) {
		try {
			// Without a key, as with an expression lacking '=' or one that failed early, every
			// context matches and getActualValue is never called.
			if (key == null) {
				return true;
			}
			String value = getActualValue(cc);
			// A missing actual value is compared as fallbackValue instead.
			if (value == null) {
				value = fallbackValue;
			}
			String str = String.valueOf(value);
			if (pattern != null) {
				// matches() needs the whole value to match, not just a substring.
				return pattern.matcher(str).matches();
			}
			return CezanneStrings.equalsCaseInsensitive(literal, str);
		} catch (Exception e) {
			return false;
		}
	}

}
