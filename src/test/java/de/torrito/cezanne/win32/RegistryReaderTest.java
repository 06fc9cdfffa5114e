/*
 * Checks how RegistryReader picks one value out of a line of reg query output. A matching line
 * yields its data, and a line of another value or a key line yields null.
 */
package de.torrito.cezanne.win32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RegistryReaderTest {

	@Test
	void aDwordValueOfRegQueryIsReadAsDecimal() {
		final RegistryReader reader = new RegistryReader();
		// A REG_DWORD hex value is turned into decimal text, so 0x60 gives "96".
		assertEquals("96", reader.parseValueLine("    LogPixels    REG_DWORD    0x60", "LogPixels"));
		// The name matches without regard to case ("path" finds "Path"), and REG_SZ data comes
		// back as written.
		assertEquals("C:\\Windows", reader.parseValueLine("    Path    REG_SZ    C:\\Windows", "path"));
	}

	@Test
	void linesOfOtherValuesOrKeysAreSkipped() {
		final RegistryReader reader = new RegistryReader();
		assertNull(reader.parseValueLine("HKEY_CURRENT_USER\\Control Panel\\Desktop", "LogPixels"));
		// The name must match whole, so LogPixelsX is not taken for LogPixels.
		assertNull(reader.parseValueLine("    LogPixelsX    REG_DWORD    0x60", "LogPixels"));
	}
}
