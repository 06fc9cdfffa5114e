/*
 * Pairs a compiled regular expression with a stored include flag.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.regex.Pattern;

@PrivateAPI
@CodeGroup("cezanne-util")
public class PatternRule {

	protected Pattern pattern;

	protected boolean include;

	@PrivateAPI
	public PatternRule(final String pattern, final boolean include) {
		// Compiles the expression once. An invalid expression throws PatternSyntaxException here.
		this.pattern = Pattern.compile(pattern);
		this.include = include;
	}

	public boolean matches(final String name) {
		// Needs the whole name to match, not just part of it.
		return this.pattern.matcher(name).matches();
	}

	public boolean isInclude() {
		return include;
	}

}
