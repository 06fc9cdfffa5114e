/*
 * Keeps a Log4j2 LoggerContext and re-fetches it only when none is held or the held one is
 * stopped, reporting whether a new one was fetched.
 */
package de.torrito.cezanne.util.log.log4j2;

import de.torrito.util.integrated.CodeGroup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

@CodeGroup("cezanne-util-log4j2")
public class ContextHolder {
  protected LoggerContext context;

  public ContextHolder() {
    refreshContext();
  }

  public boolean refreshContext() {
    boolean returnVal = context == null || context.isStopped();
    if (returnVal) {
      context = (LoggerContext) LogManager.getContext(false);
    }
    return returnVal;
  }
}
