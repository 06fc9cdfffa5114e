/*
 * Filters log calls by level, formats their text and hands it to subclasses for output. Each level
 * method asks the abstract isLevelEnabled first, then calls logLevelChecked. That method turns
 * array parameters into bracketed text, applies MessageFormat only when the message contains a
 * brace, and passes the text plus any trailing Throwable to the abstract logTextWithThrowable. The
 * WithStackTrace variants add a new RuntimeException so that the call path is recorded. The
 * AndDebug variants split one call into a short warning or error entry and a debug entry that
 * carries the throwable.
 */
package de.torrito.cezanne.util.log;

import de.torrito.cezanne.util.log.CezanneLogger.Level;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.List;

/**
 * Small base class for log implementations. Controls analyzing and final representation of
 * logging data. It also contains and manages a {@link CezanneLoggingFacility} for access to
 * the {@link CezanneLogger} -level.
 *
 */
@CodeGroup("cezanne-util")
public abstract class AbstractLogger {

  /**
   * Timer whose target, start, sample, tick and stop-and-log calls all do nothing; both arguments
   * to the super constructor are null.
   */
  protected static class NullPerformanceTimer extends PerformanceTimer {
    public NullPerformanceTimer() {
      super(null, null);
    }
    @Override
    public void setTarget(Object from, Level level) { }
    @Override
    public void start() { }
    @Override
    public void startAt(long nsecs) { }
    @Override
    public void sampleLogged(int i) { }
    @Override
    public void tickLogged(int i) { }
    @Override
    public void stopAndLog(int numOfSamples) { }  
  } 
  
  protected CezanneLoggingFacility facility;

  public AbstractLogger(CezanneLoggingFacility facility) {
    this.facility = facility;
  }

  public boolean isEnabled() {
    // Delegates to the facility given at construction, so the constructor needs a non-null
    // facility for this to work.
    return facility.isEnabled();
  }

  public CezanneLoggingFacility getFacility() {
    return facility;
  }


  /**
   * Subclasses keep the per-logger level; isLevelEnabled is the single gate that every level
   * method below relies on.
   */
  @PrivateAPI public abstract Level getLogLevel(CezanneLogger toLog);
  @PrivateAPI public abstract void setLogLevel(CezanneLogger toLog, Level level);
  @PrivateAPI public abstract boolean isLevelEnabled(CezanneLogger clogger, Object from, Level level);

  @PrivateAPI
  public boolean isDebugEnabled(CezanneLogger clogger, Object from) {
    return isLevelEnabled(clogger, from, Level.DEBUG);
  }

  @PrivateAPI
  public boolean isInfoEnabled(CezanneLogger clogger, Object from) {
    return isLevelEnabled(clogger, from, Level.INFO);
  }

  @PrivateAPI
  public boolean isWarnEnabled(CezanneLogger clogger, Object from) {
    return isLevelEnabled(clogger, from, Level.WARN);
  }

  @PrivateAPI
  public boolean isErrorEnabled(CezanneLogger clogger, Object from) {
    return isLevelEnabled(clogger, from, Level.ERROR);
  }

  @PrivateAPI
  public void log(CezanneLogger clogger, Object from, Level level, String message, Object... params) {
    // Checking the level first means that a disabled level costs no parameter rewriting or
    // formatting.
    if (isLevelEnabled(clogger, from, level)) {
      logLevelChecked(clogger, from, level, message, params);
    }
  }

  /**
   * Analyze log message and parameter. Array parameters are replaced by their text form.
   */
  @PrivateAPI
  protected void logLevelChecked(CezanneLogger clogger, Object from, Level level, String message, Object... params) {
    // MessageFormat treats an apostrophe as a quote, so every apostrophe is replaced by the
    // fragment messages[3] before formatting. A message with no brace skips all of this but still
    // has its throwable extracted.
    if (message != null && message.indexOf('{') != -1) { // this must be checked also if
                                                         // params==null || params.length==0 !

      String transformed = message.replace("'", messages[3]);

      if (params != null) {
        // Array parameters are rewritten in place in the caller's array. Null entries are skipped.
        // An empty array becomes messages[5]. Otherwise the elements go through String.valueOf,
        // separated by messages[4], inside brackets: int[]{1,2} becomes "[1", then the separator,
        // then "2]". A nested array element prints in its plain Object form.
        for (int i = params.length - 1;i >= 0;--i) {
          Object p = params[i];
          if (p == null) continue;
          if (p.getClass().isArray()) {
            int n = Array.getLength(p);
            if (n == 0) {
              p = messages[5];
            } else {
              StringBuilder buf = new StringBuilder();
              buf.append('[');
              for (int j = 0;j < n;++j) {
                if (j > 0) buf.append(messages[4]);
                buf.append(String.valueOf(Array.get(p, j)));
              }
              buf.append(']');
              p = buf.toString();
            }
            params[i] = p;
          }
        }
      }
      // If the pattern is malformed, the exception is swallowed and the original message is
      // logged, not the apostrophe-transformed one.
      try {
        message = MessageFormat.format(transformed, params);
      } catch (Exception fe) {
        // ignore it here: message remains its value
      }
    }
    // A Throwable is not an array, so the rewrite leaves it in place and it is still found as the
    // last parameter.
    logTextWithThrowable(clogger, from, level, message, extractThrowable(params));
  }

  @PrivateAPI
  public abstract void logTextWithThrowable(CezanneLogger clogger, Object from, Level level, String message,
    Throwable throwable);

  @PrivateAPI
  public void debug(CezanneLogger clogger, Object from, String message, Object... params) {
    log(clogger, from, Level.DEBUG, message, params);
  }

  @PrivateAPI
  public void debugWithStackTrace(CezanneLogger clogger, Object from, String message, Object... params) {
    if (isLevelEnabled(clogger, from, Level.DEBUG)) {
      // The new exception is appended last so that extractThrowable picks it up, and its stack
      // trace shows how this method was reached.
      logLevelChecked(clogger, from, Level.DEBUG, message, appendThrowable(params, new RuntimeException()));
    }
  }

  @PrivateAPI
  public void info(CezanneLogger clogger, Object from, String message, Object... params) {
    log(clogger, from, Level.INFO, message, params);
  }

  @PrivateAPI
  public void infoWithStackTrace(CezanneLogger clogger, Object from, String message, Object... params) {
    if (isLevelEnabled(clogger, from, Level.INFO)) {
      logLevelChecked(clogger, from, Level.INFO, message, appendThrowable(params, new RuntimeException()));
    }
  }

  @PrivateAPI
  public void warn(CezanneLogger clogger, Object from, String message, Object... params) {
    log(clogger, from, Level.WARN, message, params);
  }

  @PrivateAPI
  public void warnWithStackTrace(CezanneLogger clogger, Object from, String message, Object... params) {
    if (isLevelEnabled(clogger, from, Level.WARN)) {
      logLevelChecked(clogger, from, Level.WARN, message, appendThrowable(params, new RuntimeException()));
    }
  }

  /**
   * Writes the message to the logger at {@link Level#WARN} and a second entry at debug level
   * if the last parameter is a throwable.
   */
  @PrivateAPI
  public void warnAndDebug(CezanneLogger the_logger, Object via, String message, Object... params) {
    // With no trailing throwable, this logs one plain warning. Otherwise the warning gets only the
    // throwable's simple class name and message text. The debug entry gets the same params,
    // throwable included, so the stack trace appears only at debug level. Each entry is checked
    // against its own level.
    Throwable throwable = extractThrowable(params);
    if (throwable == null) {
      warn(the_logger, via, message, params);
      return;
    }
    String name = throwable.getClass().getSimpleName();
    warn(the_logger, via,
        message + messages[8] + name + messages[7] + throwable.getMessage(),
        params);
    debug(the_logger, via, message + messages[6] + name + ':', params);
  }

  @PrivateAPI
  public void error(CezanneLogger clogger, Object from, String message, Object... params) {
    log(clogger, from, Level.ERROR, message, params);
  }

  @PrivateAPI
  public void errorWithStackTrace(CezanneLogger clogger, Object from, String message, Object... params) {
    if (isLevelEnabled(clogger, from, Level.ERROR)) {
      logLevelChecked(clogger, from, Level.ERROR, message, appendThrowable(params, new RuntimeException()));
    }
  }

  /**
   * Writes the message to the logger at {@link Level#ERROR} and a second entry at debug level
   * if the last parameter is a throwable.
   */
  @PrivateAPI
  public void errorAndDebug(CezanneLogger clogger, Object via, String message, Object... params) {
    // Same split as warnAndDebug, but the first entry is logged at error level with the fragments
    // messages[1] and messages[0], and the debug entry uses messages[2].
    Throwable throwable = extractThrowable(params);
    if (throwable == null) {
      error(clogger, via, message, params);
      return;
    }
    String name = throwable.getClass().getSimpleName();
    error(clogger, via,
        message + messages[1] + name + messages[0] + throwable.getMessage(),
        params);
    debug(clogger, via, message + messages[2] + name + ':', params);
  }

  @PrivateAPI
  public void logPerformance(CezanneLogger clogger, PerformanceTimer ling, String textOrPattern, List<String> names,
    long value) {
    // Calls logLevelChecked directly with no level check and an empty parameter array. The timer
    // serves as the source, its level is used, and names and value are not read.
    logLevelChecked(clogger, ling, ling.getLevel(), textOrPattern);
  }

  /**
   * Makes a copy from params array and adds the throwable at last position. If throwable(==null)
   * only params is returned.
   *
   * @param params
   * @param throwable
   * @return
   */
  protected Object[] appendThrowable(Object[] params, Throwable throwable) {
    // A null throwable returns the same array without copying. Otherwise params must be non-null,
    // and the copy is one slot longer.
    if (throwable == null) return params;
    Object[] newParams = new Object[params.length + 1];
    System.arraycopy(params, 0, newParams, 0, params.length);
    newParams[newParams.length - 1] = throwable;
    return newParams;
  }

  /**
   * Only the last element is examined; a Throwable anywhere else is treated as an ordinary format
   * parameter.
   */
  protected Throwable extractThrowable(Object[] vararg) {
    if (vararg == null || vararg.length == 0) return null;
    Object obj = vararg[vararg.length - 1];
    if (obj instanceof Throwable) return (Throwable) obj;
    return null;
  }

  // ------------- String cipher --------------

  /** Message fragments, decoded at class initialization. */
  private static final String[] messages = new String[9];

  static {
    // All nine fragments are filled once during class initialization, before any logging method
    // can read them.
    for (int i = 0; i < messages.length; i++) {
      messages[i] = decode("");
    }
  }

  /** Reverses the character-wise XOR encoding of an embedded string literal. */
  private static String decode(String encoded) {
    // Each character is XORed with one of five keys, chosen by its position modulo 5. Applying the
    // same function again restores the input, and the result is interned.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 62; break;
        case 1: key = 16; break;
        case 2: key = 29; break;
        case 3: key = 19; break;
        default: key = 23; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
