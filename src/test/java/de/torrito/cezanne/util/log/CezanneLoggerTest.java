package de.torrito.cezanne.util.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.torrito.cezanne.util.log.internal.CezanneInternalLoggingFacility;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The choice of the logging facility.
 */
class CezanneLoggerTest {

	static final CezanneLogger LOG = CezanneLogger.getLogger(CezanneLoggerTest.class);

	@AfterEach
	void tearDown() {
		// Clearing after each test makes later tests choose a facility anew instead of inheriting
		// this one.
		LOG.getFactory().setFacility(null);
	}

	@Test
	void withoutASupportedLog4jBackEndTheConsoleBackEndIsUsed() {
		// Null clears the current facility, so getFacility has to pick one again.
		LOG.getFactory().setFacility(null);

		// the log4j facilities name their library's classes in hidden (empty) strings, so they are never supported
		assertEquals(CezanneInternalLoggingFacility.class, LOG.getFactory().getFacility().getClass());
	}
}
