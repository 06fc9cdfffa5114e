package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * <h4>Zustand: Nicht-Bedingung</h4>
 * <p>
 *   Diese Bedingung invertiert eine Anhang-Bedingung, das heißt sie ist wahr, wenn die andere Bedingung
 *   nicht wahr ist.
 * </p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionNot extends AbstractCezanneCondition implements CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF {

  public static final Setting<CezanneCondition> childParameterKey = new Setting<CezanneCondition>(null, CezanneCondition.class, null, true);

  /**
   * Bedingung, welche zu invertieren ist.
   */
  protected CezanneCondition child;

  // ******************************************************************************************************************
  // * Klassenkonstruktor                                                                                             *
  // ******************************************************************************************************************

  /**
   * Konstruktor für XML-Einlesung.
   */
  public ConditionNot() {
    // nichts zu tun.
  }

  /**
   * Konstruktor zur programmatischen Erzeugung.
   * @param child Anhang-Bedingung, welche zu invertieren ist.
   */
  public ConditionNot(CezanneCondition child) {
    this.child = child;
  }

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * Ermittelt, ob diese Bedingung eine Anhang-Bedingung besitzt.
   */
  public boolean hasChild() {
    return (child != null);
  }

  /**
   * Abruf der Anhang-Bedingung.
   */
  public CezanneCondition getChild() {
    return child;
  }

  @Override
  public void setParameters(ThemedPropertyMap parameters) {
    super.setParameters(parameters);
    child = parameters.getTypedProperty(childParameterKey);
  }

  @Override
  public void evaluateTheme(CezanneTheme theme) {
    applyTheme(child, theme);
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung ist "wahr", wenn die Anhang-Bedingung nicht "wahr" ist.
   * </p>
   */
  @Override
  public boolean isMatchingTheme() {
    return (!isThemeMatch(child));
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung ist "wahr", wenn die Anhang-Bedingung nicht "wahr" ist.
   * </p>
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    return (!isContextMatch(child, context));
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung ist "wahr", wenn die Anhang-Bedingung nicht "wahr" ist.
   * </p>
   */
  @Override
  public boolean matchesUrl(CezanneContext<?> context, URL url) {
    return (!isUrlMatch(child, context, url));
  }

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung ist "wahr", wenn die Anhang-Bedingung nicht "wahr" ist.
   * </p>
   */
  @Override
  public boolean matchesColor(CezanneContext<?> context, String cezanneColorString, ColorUsage target) {
    return (!matchesColorProperty(child, context, cezanneColorString, target));
  }

}
