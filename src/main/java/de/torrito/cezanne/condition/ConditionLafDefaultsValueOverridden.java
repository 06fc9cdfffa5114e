package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;

/**
 * <h4>Zustand: LaF-Bestimmung</h4>
 * <p>
 *   Diese Bedingung ist "wahr", sofern in den Vorgaben des LookAndFeels des Kontexts unter dem
 *   aus dem Parameter gebildeten Schlüssel der Wert "wahr" eingetragen ist.
 * </p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionLafDefaultsValueOverridden extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  public static final Setting<String> parameterKey;

  /**
   * Eigenschaftsschlüssel der Entwurfseinstellung (erster Name - siehe {@link #defaultsKey}).
   */
  protected String themeValue;

  /**
   * Gibt den LaF-Schlüssel des Arguments an.
   * @see UIDefaults Der Werte muss als Boolean(true) eingetragen sein.
   */
  protected String defaultsKey;

  private static final String[] keyParts;

  static {
    String[] parts = new String[2];
    parts[0] = decodeKeyPart("");
    parts[1] = decodeKeyPart("");
    keyParts = parts;
    parameterKey = new Setting<String>(keyParts[1], String.class, null, true);
  }

  /**
   * Entschlüsselt einen Schlüsselteil.
   */
  private static String decodeKeyPart(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 106 : i % 5 == 1 ? 113 : i % 5 == 2 ? 64 : i % 5 == 3 ? 108 : 117));
    }
    return new String(chars).intern();
  }

  @Override
  public void setParameters(ThemedPropertyMap parameters) {
    super.setParameters(parameters);
    themeValue = parameters.getTypedProperty(parameterKey);
    defaultsKey = themeValue + keyParts[0];
  }

  @Override
  protected int mixHash(int baseHash) {
    return HashCodeUtil.hash(baseHash, themeValue);
  }

  @Override
  protected boolean isEquivalent(Object obj) {
    ConditionLafDefaultsValueOverridden other = (ConditionLafDefaultsValueOverridden) obj;
    return CezanneJavaUtil.equals(themeValue, other.themeValue);
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Siehe Klassenbeschreibung.
   * </p>
   * <p>
   *   Die Bedingung ist "falsch" sofern im Rahmen der kontextuellen Prüfung eine Exception auftritt. Dies
   *   betrifft insbesondere die Situation, in der die LaF-Umgebung nicht vorhanden (also nicht abrufbar)
   *   ist.
   * </p>
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    try {
      if (defaultsKey == null) {
        return false;
      }
    }
    catch (Exception ex) {
      throw ex;
    }
    try {
      LookAndFeel laf = context.getLookAndFeel();
      UIDefaults defaults = laf.getDefaults();
      Object defaultsValue = defaults.get(defaultsKey);
      return (Boolean.TRUE.equals(defaultsValue));
    }
    catch (Exception ex) {
      // IGNORE
    }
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
