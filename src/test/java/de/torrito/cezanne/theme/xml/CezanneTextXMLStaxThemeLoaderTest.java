/*
 * Parses a theme file from the class path with the StAX loader into an empty theme, and checks
 * that a missing file raises a parsing exception.
 */
package de.torrito.cezanne.theme.xml;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.ResourceLocator;

class CezanneTextXMLStaxThemeLoaderTest {

	private static void parse(String path) {
		CezanneTextXMLStaxThemeLoader loader = new CezanneTextXMLStaxThemeLoader();
		CezanneTheme theme = new CezanneTheme(null, null);
		CezanneDefaultXMLThemeParserHandler handler = new CezanneDefaultXMLThemeParserHandler();
		// The handler is tied to this loader and theme before parsing starts.
		handler.includeTheme(loader, theme);
		loader.parse(new ResourceLocator.ClassLoaderResourceLocator(1f, path), theme, handler);
		// no element of the file is known to the handler: the theme stays empty
		assertTrue(handler.getIds().isEmpty());
	}

	@Test
	void aThemeFileOfUnknownElementsParsesIntoAnEmptyTheme() {
		parse("de/torrito/cezanne/theme/ThemedLookAndFeel.xml");
	}

	@Test
	void aMissingThemeFileFailsToParse() {
		// A path that matches no resource makes parse throw CezanneThemeParsingException.
		assertThrows(CezanneThemeParsingException.class, () -> parse("de/torrito/cezanne/theme/Missing.xml"));
	}
}
