/*
 * Provides the Log4j2 backend for the logging facility. Support depends on whether the type named
 * by names[1] is available, and configuration is judged by Log4j2Configurations. Each
 * CezanneLogger gets a Log4j2Logger, and a LoggerContextListener serves as the switchable
 * listener. While active, the facility holds a ContextHolder, and shouldReinitialize uses it to
 * notice a stopped or missing logger context. The holder is created before super.setActive(true)
 * and cleared only after super.setActive(false), so it exists throughout the superclass's
 * activation and deactivation.
 */
package de.torrito.cezanne.util.log.log4j2;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeType;
import de.torrito.cezanne.util.log.AbstractLogger;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.cezanne.util.log.Switchable;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-util")
public class CezanneLog4j2LoggingFacility extends CezanneLoggingFacility {
  /**
   * Built once at class initialisation: index 0 is passed to the superclass constructor and index
   * 1 names the type probed by supportType.
   */
  private static final String[] names = new String[] { decode(""), decode("") };
  /**
   * isSupported returns this type's availability.
   */
  @CezanneReferenceInfo(id = 206, target = CezanneReferenceTarget.LOG4J2, optional = true)
  protected static final SafeType supportType = new SafeType(names[1], true);

  /**
   * Non-null only while the facility is active.
   */
  protected ContextHolder contextHolder;

  public CezanneLog4j2LoggingFacility() {
    super(names[0]);
  }

  // XOR-decodes an obfuscated string constant
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 68;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }

  @Override
  protected Switchable createListener() {
    return new LoggerContextListener(this);
  }

  @Override
  public boolean isSupported() {
    return supportType.isAvailable();
  }

  @Override
  public boolean isConfigured() {
    return Log4j2Configurations.isCustomConfiguration();
  }

  @Override
  protected AbstractLogger createLogger(CezanneLogger logger) {
    return new Log4j2Logger(this, logger.getLoggerName());
  }

  @Override
  public synchronized void setActive(boolean p) {
    // Calls that repeat the current state return here, so an existing holder is not replaced.
    if (active == p) {
      return;
    }
    if (p) {
      contextHolder = new ContextHolder();
    }

    super.setActive(p);

    if (!p) {
      contextHolder = null;
    }
  }

  @Override
  protected boolean shouldReinitialize() {
    // refreshContext returns true only when it had to fetch a new context because none was held or
    // the held one was stopped. If reconfigure() then returns false, the listener is re-enabled so
    // it registers with the new context, and the cache is dropped. Whenever the context was
    // refreshed the method returns false; it returns true only when the held context is still
    // running.
    if (contextHolder.refreshContext()) {
      if (reconfigure()) {
        return false;
      }

      // the logger context was replaced: restart the listener and drop the cache
      if (listener.isEnabled()) {
        listener.setEnabled(false);
        listener.setEnabled(true);
      }
      cache = null;

      return false;
    }
    return true;
  }

}
