package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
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
 * <h4>Zustand: Schriftart vorhanden</h4>
 * <p>
 *   Diese Bedingung stellt fest, ob die Umgebung die angesprochene Schriftart besitzt.
 * </p>
 * <p>
 *   Diese Bedingung wird über einen Parameter mit dem Namen der Schriftart konfiguriert.
 * </p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionFontAvailable extends AbstractCezanneCondition implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF {

  public static final Setting<String> parameterKey;

  /**
   * Name der Schriftart, welche im Java-System vorhanden sein muss.
   */
  protected String fontName;

  private static final String parameterName;

  // ******************************************************************************************************************
  // * Klassenkonstruktor                                                                                             *
  // ******************************************************************************************************************

  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 100 : i % 5 == 1 ? 56 : i % 5 == 2 ? 101 : i % 5 == 3 ? 125 : 116));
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
    fontName = parameters.getTypedProperty(parameterKey);
  }

  @Override
  protected int mixHash(int baseHash) {
    return HashCodeUtil.hash(baseHash, fontName);
  }

  @Override
  protected boolean isEquivalent(Object obj) {
    ConditionFontAvailable other = (ConditionFontAvailable) obj;
    return CezanneJavaUtil.equals(fontName, other.fontName);
  }

  protected boolean isFontAvailable() {
    return (fontName == null ? true : CezanneUtil.isCustomFont(fontName.trim()));
  }

  @Override
  public void evaluateTheme(CezanneTheme theme) {
    // nichts zu tun
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Ermittelt, ob in der aktuellen Java-Umgebung die Schriftart bekannt ist.
   * </p>
   */
  @Override
  public boolean isMatchingTheme() {
    return isFontAvailable();
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Ermittelt, ob in der aktuellen Java-Umgebung die Schriftart bekannt ist. Die Anwendungsumgebung
   *   ist nicht zu berücksichtigen.
   * </p>
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    return isFontAvailable();
  }

  @Override
  public boolean matchesUrl(CezanneContext<?> context, URL url) {
    return isFontAvailable();
  }

  @Override
  public boolean matchesColor(CezanneContext<?> context, String cezanneColorString, ColorUsage target) {
    return isFontAvailable();
  }

}
