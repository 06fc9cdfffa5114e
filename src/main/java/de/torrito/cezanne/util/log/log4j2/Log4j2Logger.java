/*
 * Adapts a CezanneLogger to a Log4j2 Logger looked up by name. It maps levels in both directions,
 * reads and sets levels, and writes messages. When the underlying logger is an ExtendedLogger, a
 * caller class name is passed so that Log4j2 locates the caller beyond this wrapper. Performance
 * messages go through logTextWithThrowable, which sees the timer object and switches to the
 * timer's class name and a message prefix.
 */
package de.torrito.cezanne.util.log.log4j2;

import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLogger.Level;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.cezanne.util.log.PerformanceTimer;
import de.torrito.util.integrated.CodeGroup;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.spi.ExtendedLogger;

@CodeGroup("cezanne-util-log4j2")
public class Log4j2Logger extends AbstractLogger {
  /**
   * Prepended only to text logged on behalf of a PerformanceTimer.
   */
  private static final String messagePrefix = decode("");
  protected Logger logger;
  /**
   * Passed as the fqcn to logIfEnabled; Log4j2 treats this class as the logging boundary when it
   * finds the calling location.
   */
  protected static final String loggerFqcn = CezanneLogger.class.getName();

  public Log4j2Logger(CezanneLoggingFacility f, String name) {
    super(f);

    logger = LogManager.getLogger(name);
  }

  // XOR-decodes an obfuscated string constant
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 50;
          break;
        case 1:
          key = 46;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 123;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }

  @Override
  public Level getLogLevel(CezanneLogger c) {
    // With no logger or no level available, ERROR is reported.
    org.apache.logging.log4j.Level lvl = logger == null ? null : logger.getLevel();
    if (lvl == null) {
      return Level.ERROR;
    }
    return fromLog4jLevel(lvl);
  }

  @Override
  public void setLogLevel(CezanneLogger c, Level level) {
    // Changes the level through the configuration for the logger's name, not through the logger
    // field; c's name normally equals the name used in the constructor.
    Configurator.setLevel(c.getLoggerName(), toLog4jLevel(level));
  }

  @Override
  public boolean isLevelEnabled(CezanneLogger c, Object msg, Level level) {
    // c and msg are ignored; only the level is checked.
    return logger.isEnabled(toLog4jLevel(level));
  }

  protected org.apache.logging.log4j.Level toLog4jLevel(Level level) {
    switch (level) {
      case OFF:
        return org.apache.logging.log4j.Level.OFF;
      case ERROR:
        return org.apache.logging.log4j.Level.ERROR;
      case WARN:
        return org.apache.logging.log4j.Level.WARN;
      case INFO:
        return org.apache.logging.log4j.Level.INFO;
      // Every level not listed above, DEBUG included, maps to DEBUG.
      default:
        return org.apache.logging.log4j.Level.DEBUG;
    }
  }

  protected Level fromLog4jLevel(org.apache.logging.log4j.Level level) {
    // In Log4j2, a lower intLevel means more severe: OFF 0, FATAL 100, ERROR 200, WARN 300, INFO
    // 400, DEBUG 500, TRACE 600. For example, FATAL (100) fails the first test and passes "<=
    // 200", so it becomes ERROR, and TRACE (600) falls through to DEBUG.
    int l = level.intLevel();
    Level result;
    if (l <= org.apache.logging.log4j.Level.OFF.intLevel()) {
      result = Level.OFF;
    } else if (l <= org.apache.logging.log4j.Level.ERROR.intLevel()) {
      result = Level.ERROR;
    } else if (l <= org.apache.logging.log4j.Level.WARN.intLevel()) {
      result = Level.WARN;
    } else if (l <= org.apache.logging.log4j.Level.INFO.intLevel()) {
      result = Level.INFO;
    } else {
      result = Level.DEBUG;
    }
    return result;
  }

  @Override
  public void logTextWithThrowable(CezanneLogger c, Object msg, Level level, String txt, Throwable t) {
    // The line break is added only when both a non-empty text and a throwable are present; for
    // example, "failed" becomes "failed\n".
    if (txt != null && !txt.isEmpty() && t != null) {
      char last = txt.charAt(txt.length() - 1);
      if (last != '\n' && last != '\r') {
        // end the message with a line break before the stack trace
        txt += "\n";
      }
    }
    Logger l = logger;
    org.apache.logging.log4j.Level lvl = toLog4jLevel(level);
    // logIfEnabled checks the level itself and takes the caller class name; no marker is passed.
    if (l instanceof ExtendedLogger) {
      ExtendedLogger xl = (ExtendedLogger) l;
      String fqcn = loggerFqcn;
      // For a timer, caller lookup stops at the timer's own class. The prefix is added after the
      // line-break handling, so the break stays at the end.
      if (msg instanceof PerformanceTimer) {
        fqcn = msg.getClass().getName();
        txt = messagePrefix + txt;
      }
      xl.logIfEnabled(fqcn, lvl, null, txt, t);
    } else {
      // This path carries neither the caller class name nor the prefix.
      logger.log(lvl, txt, t);
    }
  }

  @Override
  public void logPerformance(CezanneLogger c, PerformanceTimer pt, String msg, List<String> savepoints, long nanos) {
    // The savepoints and nanos are not forwarded. Passing pt as msg selects the PerformanceTimer
    // branch, and the text is logged at the timer's own level.
    logTextWithThrowable(c, pt, pt.getLevel(), msg, null);
  }

}
