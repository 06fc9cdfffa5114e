package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Matches files against a wildcard pattern: <code>*</code> stands for any characters, <code>?</code> for one.
 * A pattern with a "/" is matched against the file's path (separators as "/"), any other against its name.
 */
@CodeGroup("cezanne-util")
public class FileMatcher {

	protected final String pattern;
	protected final boolean matchPath;
	protected final Pattern regex;

	/**
	 * @param pattern the wildcard pattern
	 * @throws NullPointerException if the pattern is null
	 */
	public FileMatcher(final String pattern) {
		this.pattern = pattern;
		// Any "/" switches to path matching, including a pattern ending in "/".
		this.matchPath = pattern.indexOf('/') >= 0;
		final StringBuilder b = new StringBuilder();
		int literalStart = 0;
		for (int i = 0; i < pattern.length(); i++) {
			final char c = pattern.charAt(i);
			if (c == '*' || c == '?') {
				if (i > literalStart) {
					// Literal runs are quoted, so characters like "." or "(" match only
					// themselves. For example, "*.png" becomes ".*" followed by the quoted ".png".
					b.append(Pattern.quote(pattern.substring(literalStart, i)));
				}
				b.append(c == '*' ? ".*" : ".");
				literalStart = i + 1;
			}
		}
		if (literalStart < pattern.length()) {
			b.append(Pattern.quote(pattern.substring(literalStart)));
		}
		// DOTALL lets "*" and "?" also match line breaks. matches() requires the whole text to
		// match.
		this.regex = Pattern.compile(b.toString(), Pattern.DOTALL);
	}

	/**
	 * Tells whether the file matches the pattern.
	 */
	public boolean matches(final File file) {
		if (file == null) {
			return false;
		}
		// Separators are turned into "/", so a pattern with "/" also works on Windows paths.
		final String text = matchPath ? file.getPath().replace(File.separatorChar, '/') : file.getName();
		return regex.matcher(text).matches();
	}

	@Override
	public String toString() {
		return pattern;
	}
}
