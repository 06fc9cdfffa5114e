/*
 * Sends CezanneLogger output into java.util.logging and captures it. setUp gives the JUL logger of
 * the same name a handler that collects every LogRecord into records, turns off parent handlers,
 * and installs CezanneJavaLoggingFacility on the factory of the shared LOG. tearDown clears the
 * facility, removes the handler and resets the JUL level, so no captured records or JUL level
 * carry over to the next test. The tests set a Cezanne level, log, and check the JUL level, the
 * formatted message and the thrown exception of what arrives, including records written by
 * PerformanceTimer.
 */
package de.torrito.cezanne.util.log.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.PerformanceTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Messages logged through {@link CezanneLogger} arrive at java.util.logging.
 */
class JavaLoggingFacilityTest {

	/**
	 * Static, so every test works on the same logger and its level stays as the previous test left
	 * it. Tests that depend on the level set it first.
	 */
	static final CezanneLogger LOG = CezanneLogger.getLogger(JavaLoggingFacilityTest.class);

	final List<LogRecord> records = new ArrayList<LogRecord>();
	Logger julLogger;
	Handler handler;

	@BeforeEach
	void setUp() {
		// Named after the test class, as LOG is, so the facility's records for LOG reach this
		// logger and its handler.
		julLogger = Logger.getLogger(JavaLoggingFacilityTest.class.getName());
		// Without this, the records would also travel up to the parent loggers' handlers, such as
		// the console.
		julLogger.setUseParentHandlers(false);
		handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// Level.ALL stops the handler from filtering anything, so what arrives depends only on the
		// levels set on the loggers.
		handler.setLevel(Level.ALL);
		julLogger.addHandler(handler);
		LOG.getFactory().setFacility(new CezanneJavaLoggingFacility());
	}

	@AfterEach
	void tearDown() {
		LOG.getFactory().setFacility(null);
		julLogger.removeHandler(handler);
		// Setting null makes the JUL logger inherit its parent's level again, so a level set
		// during one test does not persist into the next.
		julLogger.setLevel(null);
	}

	@Test
	void messageArrivesAtItsLevelAndNotBelow() {
		LOG.setLevel(CezanneLogger.Level.WARN);
		LOG.info(this, "below");
		// The placeholders are filled by position, and the int array is written as its elements
		// inside brackets, so {1, 2} appears as [12].
		LOG.warn(this, "value {0} of {1}", 7, new int[] { 1, 2 });

		assertEquals(1, records.size());
		// Cezanne's WARN arrives as JUL WARNING, and the INFO message below the WARN level
		// produced no record.
		assertEquals(Level.WARNING, records.get(0).getLevel());
		assertEquals("value 7 of [12]", records.get(0).getMessage());
	}

	@Test
	void levelChangeTakesEffect() {
		LOG.setLevel(CezanneLogger.Level.ERROR);
		assertFalse(LOG.isDebugEnabled(this));
		LOG.debug(this, "hidden");

		LOG.setLevel(CezanneLogger.Level.DEBUG);
		assertEquals(CezanneLogger.Level.DEBUG, LOG.getLevel());
		assertTrue(LOG.isDebugEnabled(this));
		LOG.debug(this, "shown");

		assertEquals(1, records.size());
		assertEquals("shown", records.get(0).getMessage());
	}

	@Test
	void trailingThrowableIsLoggedWithTheMessage() {
		IllegalStateException failure = new IllegalStateException();
		// The throwable is the last argument and has no placeholder, so it becomes the record's
		// thrown exception, and ERROR arrives as SEVERE.
		LOG.error(this, "failed", failure);

		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertEquals(failure, records.get(0).getThrown());
	}

	@Test
	void performanceLogWritesOnlyAtAnEnabledLevel() {
		LOG.setLevel(CezanneLogger.Level.INFO);
		// A DEBUG timer under an INFO logger writes nothing when stopped, even though it was never
		// started.
		LOG.getPerformanceLog(this, CezanneLogger.Level.DEBUG, "quiet").stop();
		assertTrue(records.isEmpty());

		PerformanceTimer timer = LOG.getPerformanceLog(this, CezanneLogger.Level.INFO, "loud");
		timer.start();
		timer.stop();
		assertEquals(1, records.size());
		assertEquals(Level.INFO, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage().contains("loud"));
	}

	@Test
	void nestedTimerIsLoggedUnderItsParent() {
		LOG.setLevel(CezanneLogger.Level.INFO);
		PerformanceTimer outer = LOG.getPerformanceLog(this, CezanneLogger.Level.INFO, "outer");
		PerformanceTimer inner = LOG.getPerformanceLog(this, CezanneLogger.Level.INFO, "inner");
		outer.start();
		inner.start();
		inner.stop();
		outer.stop();

		// the inner timer names its parent; the outer one logs its time without and with the inner time
		assertEquals(3, records.size());
		// The inner timer stops first, so its record comes first, prefixed with the outer timer's
		// name.
		assertTrue(records.get(0).getMessage().startsWith("outerinner"));
		assertTrue(records.get(1).getMessage().startsWith("outer"));
		assertFalse(records.get(1).getMessage().startsWith("outerinner"));
	}

	@Test
	void theTimeWithoutANestedTimerIsAveragedLikeTheTotal() throws Exception {
		LOG.setLevel(CezanneLogger.Level.INFO);
		PerformanceTimer outer = LOG.getPerformanceLog(this, CezanneLogger.Level.INFO, "outer");
		PerformanceTimer inner = LOG.getPerformanceLog(this, CezanneLogger.Level.INFO, "inner");
		outer.start();
		inner.start();
		Thread.sleep(20);
		inner.stop();
		// Stopping with a count of 100 makes the outer timer log averaged values. The 20 ms sleep
		// makes the inner time a real part of the total, so the time without it must still come
		// out at zero or more after averaging.
		outer.stopAndLog(100);

		// the outer time without the inner one is a part of the outer time, never below zero
		assertFalse(records.get(1).getMessage().contains("-"), records.get(1).getMessage());
	}
}
