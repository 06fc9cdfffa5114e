package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * <h4>Zustand: Erweiterung geladen</h4>
 * <p>
 *   Diese Bedingung stellt fest, ob eine bestimmte Erweiterung geladen ist.
 * </p>
 * <p>
 *   Diese Bedingung wird über einen Parameter mit dem Schlüssel der Erweiterung konfiguriert.
 * </p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionExtensionAvailable extends AbstractCezanneCondition implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF {

  public static final Setting<String> parameterKey;

  /**
   * Schlüssel der Erweiterung, für welche das Vorhandensein abgefragt wird.
   */
  protected String extensionId;

  /**
   * Ergebnis der Auswertung gegen die Theme.
   */
  protected boolean themeMatched;

  private static final String parameterName;

  // ******************************************************************************************************************
  // * Klassenkonstruktor                                                                                             *
  // ******************************************************************************************************************

  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 113 : i % 5 == 1 ? 118 : i % 5 == 2 ? 24 : i % 5 == 3 ? 43 : 111));
    }
    parameterName = new String(chars).intern();
    parameterKey = new Setting<String>(parameterName, String.class, null, true);
  }

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  @Override
  public void setParameters(ThemedPropertyMap parameters) {
    super.setParameters(parameters);
    extensionId = parameters.getTypedProperty(parameterKey);
  }

  @Override
  protected int mixHash(int baseHash) {
    return HashCodeUtil.hash(baseHash, extensionId);
  }

  @Override
  protected boolean isEquivalent(Object obj) {
    ConditionExtensionAvailable other = (ConditionExtensionAvailable) obj;
    return CezanneJavaUtil.equals(extensionId, other.extensionId);
  }

  @Override
  public void evaluateTheme(CezanneTheme theme) {
    themeMatched = true;
    if (extensionId == null) {
      return;
    }
    themeMatched = theme.getLoadingConfiguration().hasExtension(extensionId);
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Liefert das Ergebnis von {@link #evaluateTheme}.
   * </p>
   */
  @Override
  public boolean isMatchingTheme() {
    return themeMatched;
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Ermittelt, ob sich unter den geladenen Erweiterungen die in der entsprechenden Eigenschaft gewünschte
   *   Erweiterung befindet. Dies wird nur geprüft, wenn der Kontext kein LookAndFeel liefert.
   * </p>
   * @see CezanneExtension
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    if (extensionId == null) {
      return true;
    }
    do {
      if ((context == null ? null : context.getLookAndFeel()) != null) {
        break;
      }
      CezanneLookAndFeel cezanneLookAndFeel = CezanneUtil.getCezanneLookAndFeel(null);
      if (cezanneLookAndFeel == null) {
        break;
      }
      for (CezanneExtension extension : cezanneLookAndFeel.getExtensions()) {
        if (extensionId.equals(extension.getName())) {
          return true;
        }
      }
    } while (false);
    return false;
  }

  @Override
  public boolean matchesUrl(CezanneContext<?> context, URL url) {
    return isMatchingContext(context);
  }

  @Override
  public boolean matchesColor(CezanneContext<?> context, String cezanneColorString, ColorUsage target) {
    return isMatchingContext(context);
  }

}
