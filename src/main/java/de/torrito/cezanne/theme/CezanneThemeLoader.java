/*
 * Defines the base for theme-format loaders together with a static selector.
 * loadThemeWithBestLoader reads the first 32 bytes of the theme file. It creates each loader
 * registered with CezanneFactory, in the order returned, and uses the first whose canLoad accepts
 * those bytes. loadTheme runs the subclass's doLoadTheme and afterwards clears the shared static
 * cache, whether loading succeeded or threw.
 */
package de.torrito.cezanne.theme;

import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.ResourceLocator;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.LogFormatter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-core")
@ReflectionTarget
public abstract class CezanneThemeLoader {

  public static final CezanneLogger logger = CezanneLogger.getLogger(CezanneThemeLoader.class);

  /**
   * Static map shared by every loader instance. It is protected so subclasses can use it while
   * loading, and loadTheme empties it after each load so entries never outlive one load.
   */
  protected static final Map<String, Object> cache = new HashMap<String, Object>();

  /**
   * Eight strings set by the static initializer and used for the exception messages and debug
   * output in getBestLoader.
   */
  private static final String[] keys;

  // Decodes the string constants used below.
  static {
    String[] decoded = new String[8];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int step = -1;
    // Each pass stores one string. Slots 0 to 7 are filled in order, and keys is assigned only
    // after the last one.
    outer: while (true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int remaining = length;
      char[] buffer = chars;
      int state;
      if (length <= 1 && length > 0) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          char[] work = buffer;
          int workPos = pos;
          while (true) {
            char ch = work[workPos];
            int key;
            switch (pos % 5) {
              case 0:
                key = 124;
                break;
              case 1:
                key = 25;
                break;
              case 2:
                key = 16;
                break;
              case 3:
                key = 70;
                break;
              default:
                key = 121;
                break;
            }
            work[workPos] = (char) (ch ^ key);
            pos++;
            if (remaining != 0) {
              break;
            }
            work = buffer;
            workPos = remaining;
          }
          state = 1;
          continue;
        }
        if (remaining <= pos) {
          String value = new String(buffer).intern();
          switch (currentStep) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              step = 1;
              continue outer;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              step = 2;
              continue outer;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              step = 3;
              continue outer;
            case 3:
              target[index] = value;
              target = decoded;
              index = 5;
              encoded = "";
              step = 4;
              continue outer;
            case 4:
              target[index] = value;
              target = decoded;
              index = 6;
              encoded = "";
              step = 5;
              continue outer;
            case 5:
              target[index] = value;
              target = decoded;
              index = 7;
              encoded = "";
              step = 6;
              continue outer;
            case 6:
              target[index] = value;
              keys = decoded;
              break outer;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              step = 0;
              continue outer;
          }
        }
        state = 0;
      }
    }
  }

  /**
   * Check whether the loader supports the given file. This is
   * checked during loading to find the best loader for the
   * theme format. It is recommended to perform checks only on
   * the basis of the first 32 byte of a file.
   * 
   * @param initialBytes
   *          32 bytes from the beginning of the theme file.
   * @return <code>true</code> if the loader can load the given
   *         file.
   */
  public abstract boolean canLoad(byte[] initialBytes);

  public CezanneTheme loadTheme(CezanneThemeLocator themeLocator, ThemeSettings settings) throws CezanneThemeLoadingException {
    try {
      // Because this is in a finally block, a failed load also leaves the cache empty. Clearing
      // locks the map itself, so other code using the cache must lock the same object.
      return doLoadTheme(themeLocator, settings);
    } finally {
      synchronized (cache) {
        cache.clear();
      }
    }
  }

  protected abstract CezanneTheme doLoadTheme(CezanneThemeLocator themeLocator, ThemeSettings config)
      throws CezanneThemeLoadingException;

  @PrivateAPI
  public static CezanneTheme loadThemeWithBestLoader(CezanneThemeLocator container, ThemeSettings configuration)
      throws CezanneThemeLoadingException {
    // Only the theme file decides which loader is used; the whole container is then passed on for
    // loading.
    CezanneThemeLoader loader = getBestLoader(container.getThemeFileLocator(), configuration);
    return loader.loadTheme(container, configuration);
  }

  @PrivateAPI
  public static CezanneThemeLoader getBestLoader(ResourceLocator themeFileLocator, ThemeSettings schemeLocations)
      throws CezanneThemeLoadingException {
    try {
      URL url = themeFileLocator.getBaseLocation();
      // Without a base location there is nothing to read, so this fails at once with a message
      // that includes the locator's string form.
      if (url == null) {
        throw new CezanneThemeLoadingException(
            keys[2] + themeFileLocator + "");
      }

      logger.debug(CezanneThemeLoader.class, keys[3], url);

      // readFully waits for all 32 bytes. A file shorter than that raises EOFException, an
      // IOException, so it is reported as a loading failure like any other read error.
      byte[] initialBytes = new byte[32];
      DataInputStream inStream = null;
      try {
        inStream = new DataInputStream(url.openStream());
        inStream.readFully(initialBytes);
        inStream.close();
      } catch (IOException e) {
        throw new CezanneThemeLoadingException(keys[7], e);
      } finally {
        // A second close in finally covers the path where reading threw. Close errors here are
        // ignored so they cannot replace the exception already in flight.
        try {
          if (inStream != null) {
            inStream.close();
          }
        } catch (IOException e) {
          // ignored
        }
      }

      // A fresh loader instance is created for every registered creator. The first one accepting
      // the header wins, so an earlier loader that accepts too much shadows the ones after it.
      for (Iterator<CezanneFactory.CezanneCreator<CezanneThemeLoader>> iterator = CezanneFactory.get().getRegisteredCreators(CezanneThemeLoader.class)
          .iterator(); iterator.hasNext();) {
        CezanneFactory.CezanneCreator<CezanneThemeLoader> creator = iterator.next();
        CezanneThemeLoader loader = creator.create(CezanneThemeLoader.class, CezanneThemeLoader.class);
        // The guard avoids formatting the header bytes three ways when debug logging is off.
        if (logger.isDebugEnabled(CezanneThemeLoader.class)) {
          logger.debug(CezanneThemeLoader.class, keys[4], loader.getClass().getName(), LogFormatter.format(initialBytes, keys[1]),
              LogFormatter.format(initialBytes, keys[0]), LogFormatter.format(initialBytes));
        }
        if (loader.canLoad(initialBytes)) {
          logger.debug(CezanneThemeLoader.class, keys[6], loader.getClass().getName());
          return loader;
        }
      }

      // Reached when no loader accepts the header, including when none is registered.
      throw new CezanneThemeLoadingException(keys[5]);
    } catch (Throwable t) {
      // Every throwable, including the loading exceptions thrown above and errors, is rethrown
      // unchanged without wrapping.
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic casts are erased, so this rethrows the original object. The RuntimeException return
    // type lets callers write "throw sneakyThrow(t)", although the method never returns normally.
    throw (T) thrown;
  }
}
