/*
 * Configures the running log4j 2 context with a started collecting appender and a logger config
 * under CezanneLogger's own logger name at WARN without additivity, then installs
 * CezanneLog4j2LoggingFacility. The tests check level filtering, message formatting, the caller's
 * class, and that setting a level changes one named logger only. tearDown removes the logger
 * config and updates the loggers before stopping the appender.
 */
package de.torrito.cezanne.util.log.log4j2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.torrito.cezanne.util.log.CezanneLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Messages logged through {@link CezanneLogger} arrive at log4j 2.
 */
class Log4j2LoggingFacilityTest {

	static final CezanneLogger LOG = CezanneLogger.getLogger(Log4j2LoggingFacilityTest.class);

	final List<LogEvent> events = new ArrayList<LogEvent>();
	LoggerContext context;
	AbstractAppender appender;

	@BeforeEach
	void setUp() {
		context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		appender = new AbstractAppender("cezanne-test", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				// toImmutable keeps a copy, since log4j 2 may reuse a mutable event object after
				// append returns.
				events.add(event.toImmutable());
			}
		};
		// An appender that has not been started does not take events.
		appender.start();
		config.addAppender(appender);
		LoggerConfig loggerConfig = new LoggerConfig(LOG.getLoggerName(), Level.WARN, false);
		loggerConfig.addAppender(appender, null, null);
		config.addLogger(LOG.getLoggerName(), loggerConfig);
		// updateLoggers makes existing loggers pick up the new config, otherwise they would keep
		// their old level.
		context.updateLoggers();
		LOG.getFactory().setFacility(new CezanneLog4j2LoggingFacility());
	}

	@AfterEach
	void tearDown() {
		LOG.getFactory().setFacility(null);
		context.getConfiguration().removeLogger(LOG.getLoggerName());
		context.updateLoggers();
		appender.stop();
	}

	@Test
	void messageArrivesAtItsLevelAndNotBelow() {
		// The WARN level of the logger config hides the info line.
		LOG.info(this, "below");
		LOG.warn(this, "warn {0}", 1);

		assertEquals(1, events.size());
		assertEquals(Level.WARN, events.get(0).getLevel());
		assertEquals("warn 1", events.get(0).getMessage().getFormattedMessage());
		assertEquals(getClass().getName(), events.get(0).getSource().getClassName());
	}

	@Test
	void levelChangeTakesEffect() {
		// Debug is off before setLevel, because the config added in setUp is at WARN.
		assertFalse(LOG.isDebugEnabled(this));
		LOG.setLevel(CezanneLogger.Level.DEBUG);
		assertEquals(CezanneLogger.Level.DEBUG, LOG.getLevel());
		LOG.debug(this, "shown");

		assertEquals(1, events.size());
		assertEquals(Level.DEBUG, events.get(0).getLevel());
		assertTrue(LOG.isDebugEnabled(this));
	}

	/**
	 * Two empty classes give two distinct logger names.
	 */
	static class A {
	}

	static class B {
	}

	@Test
	void aLevelChangesItsOwnLoggerOnly() {
		CezanneLogger a = CezanneLogger.getLogger(A.class);
		a.setLevel(CezanneLogger.Level.DEBUG);

		assertEquals(CezanneLogger.Level.DEBUG, a.getLevel());
		// B's logger is untouched by A's level, so debug stays off for it.
		assertFalse(CezanneLogger.getLogger(B.class).isDebugEnabled(this));
		// Removes the config under A's name so it does not outlive this test.
		context.getConfiguration().removeLogger(a.getLoggerName());
	}
}
