/*
 * Installs a CezanneLog4j1LoggingFacility and a collecting appender on the log4j 1 logger named
 * after this class. The tests check that CezanneLogger levels map to log4j levels, that messages
 * are formatted, that the caller's class is the location, and that performance timers produce a
 * PerformanceEvent. setUp turns additivity off so events stay away from parent appenders. tearDown
 * removes the appender and sets the logger's level back to null so it inherits again.
 */
package de.torrito.cezanne.util.log.log4j1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.PerformanceTimer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Messages logged through {@link CezanneLogger} arrive at log4j 1.
 */
class Log4j1LoggingFacilityTest {

	static final CezanneLogger LOG = CezanneLogger.getLogger(Log4j1LoggingFacilityTest.class);

	/**
	 * This is a new list for each test, because JUnit creates a new test instance for each test
	 * method.
	 */
	final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
	Logger log4jLogger;
	AppenderSkeleton appender;

	@BeforeEach
	void setUp() {
		log4jLogger = Logger.getLogger(Log4j1LoggingFacilityTest.class);
		log4jLogger.setAdditivity(false);
		appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				event.getLocationInformation(); // found from the stack of the logging call
				events.add(event);
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				// No layout is needed because the tests read the events' fields directly.
				return false;
			}
		};
		log4jLogger.addAppender(appender);
		LOG.getFactory().setFacility(new CezanneLog4j1LoggingFacility());
	}

	@AfterEach
	void tearDown() {
		LOG.getFactory().setFacility(null);
		log4jLogger.removeAppender(appender);
		log4jLogger.setLevel(null);
	}

	@Test
	void messageArrivesAtItsLevelAndNotBelow() {
		// Only the two log calls after this point add events to the list.
		LOG.setLevel(CezanneLogger.Level.WARN);
		LOG.info(this, "below");
		LOG.warn(this, "warn {0}", 1);

		assertEquals(1, events.size());
		assertEquals(Level.WARN, events.get(0).getLevel());
		assertEquals("warn 1", events.get(0).getRenderedMessage());
		// The location names this test class, so the facility reports its caller rather than its
		// own classes.
		assertEquals(getClass().getName(), events.get(0).getLocationInformation().getClassName());
	}

	@Test
	void levelChangeTakesEffect() {
		LOG.setLevel(CezanneLogger.Level.ERROR);
		// At ERROR debug is off, and the switch to DEBUG is read back through getLevel.
		assertFalse(LOG.isDebugEnabled(this));
		LOG.setLevel(CezanneLogger.Level.DEBUG);
		assertEquals(CezanneLogger.Level.DEBUG, LOG.getLevel());
		LOG.debug(this, "shown");

		assertEquals(1, events.size());
		assertEquals(Level.DEBUG, events.get(0).getLevel());
	}

	@Test
	void offLogsNothing() {
		LOG.setLevel(CezanneLogger.Level.OFF);
		assertEquals(CezanneLogger.Level.OFF, LOG.getLevel());
		// OFF drops even error messages, so no event arrives.
		LOG.error(this, "hidden");

		assertTrue(events.isEmpty());
	}

	@Test
	void performanceEventCarriesTheTimer() {
		LOG.setLevel(CezanneLogger.Level.INFO);
		PerformanceTimer timer = LOG.getPerformanceLog(this, CezanneLogger.Level.INFO, "measured");
		timer.start();
		timer.stop();

		// The first event is the facility's own event type, whose last segment is the timer's text
		// and whose duration runs from start to stop.
		Log4j1Logger.PerformanceEvent event = (Log4j1Logger.PerformanceEvent) events.get(0);
		assertEquals(Level.INFO, event.getLevel());
		assertEquals("measured", event.getLastSegment());
		assertTrue(event.getDuration() >= 0);
	}
}
