/*
 * Checks that the creators registered for the platform utility depend on the os.name system
 * property. The helper swaps a given name into os.name, runs a fresh CreatorRegistrar against an
 * empty map, reads the list stored under the PlatformUtil key, and then puts the earlier value
 * back. The test then compares a Linux name with a Windows one.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.platform.PlatformUtilCreator;

class CreatorRegistrarTest {

	/**
	 * The finally block puts the earlier os.name back even when register throws, so later tests
	 * see the real platform again.
	 */
	private static List<?> platformCreators(String osName) {
		final String original = System.getProperty("os.name");
		System.setProperty("os.name", osName);
		try {
			final Map<String, List<?>> creators = new HashMap<String, List<?>>();
			new CreatorRegistrar().register(creators);
			return creators.get("de.torrito.cezanne.platform.PlatformUtil");
		} finally {
			System.setProperty("os.name", original);
		}
	}

	@Test
	void theWindowsPlatformIsJoinedBeforeTheSwingOneOnWindowsOnly() {
		assertEquals(1, platformCreators("Linux").size());
		final List<?> onWindows = platformCreators("Windows 10");
		assertEquals(2, onWindows.size());
		// On Windows the list holds two entries and the first is a PlatformUtilCreator, so the
		// Windows creator comes ahead of the other one.
		assertTrue(onWindows.get(0) instanceof PlatformUtilCreator);
	}
}
