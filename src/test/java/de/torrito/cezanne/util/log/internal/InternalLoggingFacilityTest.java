/*
 * Routes CezanneLogger calls to a fresh CezanneInternalLoggingFacility and captures System.out and
 * System.err in byte buffers. The tests check level filtering, which stream each level's line goes
 * to, and how a throwable is printed. setUp installs the facility and then swaps the streams.
 * tearDown restores the streams and clears the facility with null, so the captured buffers and
 * this facility do not reach other tests.
 */
package de.torrito.cezanne.util.log.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.util.log.CezanneLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Messages logged through {@link CezanneLogger} arrive at the internal console back end.
 */
class InternalLoggingFacilityTest {

	/**
	 * One logger is shared by all tests, and its factory is where the facility gets swapped.
	 */
	static final CezanneLogger LOG = CezanneLogger.getLogger(InternalLoggingFacilityTest.class);

	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final ByteArrayOutputStream err = new ByteArrayOutputStream();
	/**
	 * The original streams are kept so that tearDown can put them back after the buffers replaced
	 * them.
	 */
	PrintStream oldOut;
	PrintStream oldErr;
	CezanneInternalLoggingFacility facility;

	@BeforeEach
	void setUp() {
		facility = new CezanneInternalLoggingFacility();
		LOG.getFactory().setFacility(facility);
		oldOut = System.out;
		oldErr = System.err;
		// Autoflush makes the text reach the buffer as soon as a line is printed, so the
		// assertions see it without a flush.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@AfterEach
	void tearDown() {
		System.setOut(oldOut);
		System.setErr(oldErr);
		LOG.getFactory().setFacility(null);
	}

	@Test
	void defaultIsWarnAndWarningsGoToStandardError() {
		LOG.info(this, "info text");
		LOG.warn(this, "warn {0}", "text");

		// At the default WARN level the info line is dropped, and standard output stays empty
		// because warnings go to standard error.
		assertEquals("", out.toString());
		assertFalse(err.toString().contains("info text"));
		// The level name appears between spaces, and "{0}" is filled with the argument.
		assertTrue(err.toString().contains(" WARN "));
		assertTrue(err.toString().contains("warn text"));
	}

	@Test
	void levelChangeTakesEffect() {
		LOG.debug(this, "first");
		LOG.setLevel(CezanneLogger.Level.DEBUG);
		LOG.debug(this, "second");

		// The first debug call came before the level change and was dropped, while DEBUG lines go
		// to standard output.
		assertFalse(out.toString().contains("first"));
		assertTrue(out.toString().contains(" DEBUG "));
		assertTrue(out.toString().contains("second"));
	}

	@Test
	void newDefaultLevelAppliesAfterInvalidate() {
		facility.setDefaultLevel(CezanneLogger.Level.INFO);
		// The new default level shows only once invalidate has been called after setting it.
		facility.invalidate();
		LOG.info(this, "now shown");

		assertTrue(out.toString().contains("now shown"));
	}

	@Test
	void throwableIsPrintedAfterTheLine() {
		LOG.error(this, "failed", new IllegalStateException("cause text"));

		assertTrue(err.toString().contains(" ERROR "));
		// The exception's class and message are printed after the error line on standard error.
		assertTrue(err.toString().contains("IllegalStateException: cause text"));
	}
}
