package de.torrito.cezanne.condition;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * <h4>Zustand: Immer "Falsch"</h4>
 * <p>
 *   Diese Bedingung ist niemals erfüllt.
 * </p>
 * <p>
 *   Diese Bedingung enthält keine Konfigurationsoptionen.
 * </p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionFalse extends ConditionTrue {

  @Override
  protected boolean matchesPlatform() {
    return false;
  }

}
