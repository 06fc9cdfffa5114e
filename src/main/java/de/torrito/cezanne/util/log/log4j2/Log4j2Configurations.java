/*
 * Tells whether Log4j2 runs with a configuration other than its built-in fallbacks. It also holds
 * a reflective handle on a field of ProviderUtil, resolved by name when the class is initialised.
 */
package de.torrito.cezanne.util.log.log4j2;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.util.integrated.CodeGroup;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.DefaultConfiguration;
import org.apache.logging.log4j.core.config.NullConfiguration;
import org.apache.logging.log4j.util.ProviderUtil;

@CodeGroup("cezanne-util-log4j2")
public class Log4j2Configurations {
  private static final String providerFieldName = decode("");
  @CezanneReferenceInfo(id = 207, target = CezanneReferenceTarget.LOG4J2)
  protected static final SafeField<Object> providerField = new SafeField<>(ProviderUtil.class, providerFieldName);

  // XOR-decodes an obfuscated string constant
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 63;
          break;
        default:
          key = 74;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }

  public static boolean isCustomConfiguration() {
    LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
    Configuration config = ctx.getConfiguration();
    // Log4j2 falls back to DefaultConfiguration when it finds no configuration, so in that case
    // returnVal is true and the method returns false. Any other configuration class yields true.
    boolean returnVal = config instanceof DefaultConfiguration || config instanceof NullConfiguration;
    return !returnVal;
  }
}
