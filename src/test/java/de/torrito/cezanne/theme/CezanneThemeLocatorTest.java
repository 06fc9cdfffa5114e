package de.torrito.cezanne.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.util.ResourceLocator;

class CezanneThemeLocatorTest {

	/** A look and feel class with a theme file next to it (ThemedLookAndFeel.xml in the test resources). */
	static class ThemedLookAndFeel {
	}

	/** A look and feel class without a theme file of its own. */
	static class DerivedLookAndFeel extends ThemedLookAndFeel {
	}

	/** A look and feel class without any theme file. */
	static class PlainLookAndFeel {
	}

	@Test
	void theThemeFileNamedAfterTheClassIsFound() {
		// The file is named after the simple class name, not the nested binary name, and lies in
		// the class's package.
		URL url = CezanneThemeLocator.get(ThemedLookAndFeel.class).getThemeFileLocator().getBaseLocation();
		assertNotNull(url);
		assertTrue(url.toString().endsWith("de/torrito/cezanne/theme/ThemedLookAndFeel.xml"), url.toString());
	}

	@Test
	void aSubclassUsesTheThemeOfItsSuperclass() {
		// DerivedLookAndFeel has no file of its own, so its superclass's file is used.
		URL url = CezanneThemeLocator.get(DerivedLookAndFeel.class).getThemeFileLocator().getBaseLocation();
		assertTrue(url.toString().endsWith("ThemedLookAndFeel.xml"), url.toString());
	}

	@Test
	void aClassWithoutThemeHasNoThemeFile() {
		// CezanneLookAndFeel.load(locator) returns early on this, so the look and feel keeps its defaults
		assertNull(CezanneThemeLocator.get(PlainLookAndFeel.class).getThemeFileLocator());
		// A resource locator is given even when there is no theme file.
		assertNotNull(CezanneThemeLocator.get(PlainLookAndFeel.class).getResourceLocator());
	}

	@Test
	void anIncludeResolvesBesideTheThemeFile() {
		ResourceLocator themeFile = CezanneThemeLocator.get(ThemedLookAndFeel.class).getThemeFileLocator();
		// XmlThemeLoader.includeResource resolves the included file's name on the theme file's locator
		URL included = themeFile.resolve("ThemedLookAndFeel.xml").getBaseLocation();
		// Compared as strings, since URL.equals may resolve host names; String.valueOf also
		// tolerates null.
		assertEquals(String.valueOf(themeFile.getBaseLocation()), String.valueOf(included));
	}
}
