/*
 * While enabled, registers with the current Log4j2 LoggerContext as a property-change listener and
 * calls facility.reconfigure() when the property named configPropertyName changes. onDisable
 * relies on the context stored by onEnable, so enable and disable must alternate.
 */
package de.torrito.cezanne.util.log.log4j2;

import de.torrito.cezanne.util.log.Switchable;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

@CodeGroup("cezanne-util-log4j2")
public class LoggerContextListener extends Switchable implements PropertyChangeListener {
  private static final String configPropertyName = decode("");
  protected LoggerContext context;
  public LoggerContextListener(CezanneLog4j2LoggingFacility f) {
    super(f);
  }

  // XOR-decodes an obfuscated string constant
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 77;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }

  @Override
  protected void onEnable() {
    // The context is kept so that onDisable removes the listener from this same context, even if
    // another context has become current since.
    context = (LoggerContext) LogManager.getContext(false);
    context.addPropertyChangeListener(this);
  }

  @Override
  protected void onDisable() {
    context.removePropertyChangeListener(this);
    context = null;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // With the constant as the receiver, a null property name simply compares unequal.
    if (configPropertyName.equals(evt.getPropertyName())) {
      facility.reconfigure();
    }
  }
}
