/*
 * Serves as the base for conditions. It refuses parent links, accepts and ignores the id and
 * parameters, and bases equality and hashing on the exact class plus subclass hooks. The protected
 * helpers forward to the matching condition interface and return false for a null condition. A
 * condition lacking that interface gets an IllegalArgumentException naming it. Error text comes
 * from a static table built at class load.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

@API
@CodeGroup("cezanne-core")
public abstract class AbstractCezanneCondition implements CezanneCondition {

	/**
	 * Built by decode during class initialization; the helpers pick entries by index.
	 */
	private static final String[]	MESSAGES	= { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	// Decodes an entry of the message table.
	private static String decode(String encoded) {
		// Each character is XORed with keyAt of its position and the result is interned.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] ^= keyAt(i);
			i++;
		}
		return new String(chars).intern();
	}

	private static char keyAt(int index) {
		// The key value repeats every five characters.
		switch (index % 5) {
			case 0:
				return 64;
			case 1:
				return 111;
			case 2:
				return 71;
			case 3:
				return 101;
			default:
				return 95;
		}
	}

	@Override
	public void setCezanneId(String cezanneId) {
	}

	@Override
	@ReflectionTarget
	public void setParent(CezanneCondition parent) {
		// A null parent is accepted silently, and any real parent throws, so conditions stay
		// unparented.
		if (parent != null) {
			throw new UnsupportedOperationException(getClass().getSimpleName() + MESSAGES[1]);
		}
	}

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
	}

	/**
	 * A null condition is skipped, and one that is not CezanneConditionParsing cannot take a
	 * theme, so it is rejected.
	 */
	protected void applyTheme(CezanneCondition cn, CezanneTheme theme) {
		if (cn == null) {
			return;
		}
		if (cn instanceof CezanneConditionParsing) {
			((CezanneConditionParsing) cn).evaluateTheme(theme);
		} else {
			throw new IllegalArgumentException(MESSAGES[0] + cn);
		}
	}

	protected boolean isThemeMatch(CezanneCondition cn) {
		if (cn == null) {
			return false;
		}
		if (cn instanceof CezanneConditionParsing) {
			return ((CezanneConditionParsing) cn).isMatchingTheme();
		}
		throw new IllegalArgumentException(MESSAGES[5] + cn);
	}

	protected boolean isContextMatch(CezanneCondition cn, CezanneContext<?> cc) {
		if (cn == null) {
			return false;
		}
		if (cn instanceof CezanneConditionContext) {
			return ((CezanneConditionContext) cn).isMatchingContext(cc);
		}
		throw new IllegalArgumentException(MESSAGES[3] + cn);
	}

	protected boolean isUrlMatch(CezanneCondition cn, CezanneContext<?> cc, URL value) {
		if (cn == null) {
			return false;
		}
		if (cn instanceof CezanneConditionCIF) {
			return ((CezanneConditionCIF) cn).matchesUrl(cc, value);
		}
		throw new IllegalArgumentException(MESSAGES[2] + cn);
	}

	protected boolean matchesColorProperty(CezanneCondition cn, CezanneContext<?> cc, String propertyOrParameter, ColorUsage usage) {
		if (cn == null) {
			return false;
		}
		if (cn instanceof CezanneConditionCIF) {
			return ((CezanneConditionCIF) cn).matchesColor(cc, propertyOrParameter, usage);
		}
		throw new IllegalArgumentException(MESSAGES[4] + cn);
	}

	@Override
	public AbstractCezanneCondition clone() {
		try {
			// Object.clone copies fields shallowly, so subclasses holding mutable objects share
			// them with the copy.
			return (AbstractCezanneCondition) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

	@Override
	public int hashCode() {
		// Seeded by class so different condition types with equal fields hash apart. Subclasses
		// add fields via mixHash and must keep it in step with isEquivalent.
		int hash = HashCodeUtil.seed(getClass());
		hash = mixHash(hash);
		return hash;
	}

	protected int mixHash(int i) {
		return i;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// An exact class match, not instanceof, lets isEquivalent cast obj to its own type without
		// a check.
		if (getClass() != obj.getClass()) {
			return false;
		}

		return isEquivalent(obj);
	}

	protected boolean isEquivalent(Object obj) {
		return true;
	}

}
