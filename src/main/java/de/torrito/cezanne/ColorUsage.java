package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.util.Locale;

/**
 * The purposes a color of a style is used for; {@link CezanneBaseInfo} keeps one color per usage.
 */
@CodeGroup("cezanne-core")
public enum ColorUsage {
	
	/** Color of text and lines. */
	FOREGROUND,
	/** Color of the area behind the content. */
	BACKGROUND,
	/** Color of selected text. */
	SELECTION_FOREGROUND,
	/** Color of the area behind selected content. */
	SELECTION_BACKGROUND;
	
	/**
	 * Returns the usage of the given name, ignoring case.
	 * 
	 * @param name the name of a usage
	 * @return the usage
	 * @throws IllegalArgumentException if no usage has that name
	 */
	public static ColorUsage parse(String name) {
		// Null gets the same exception type as an unknown name, instead of the
		// NullPointerException that valueOf throws for null.
		if (name == null) {
			throw new IllegalArgumentException();
		}
		// Example: " selection_background " gives SELECTION_BACKGROUND. Other spellings, such as
		// with a hyphen, are rejected.
		return valueOf(name.trim().toUpperCase(Locale.ENGLISH));
	}
	
}
