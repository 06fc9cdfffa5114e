package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * <h4>Zustand: Fokus</h4>
 * <p>
 *   Diese Bedingung ist stets dann gegeben, wenn die Komponente des Kontexts den Fokus besitzt.
 * </p>
 * <p>Diese Bedingung enthält keine Konfigurationsoptionen.</p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionHasFocus extends AbstractCezanneCondition implements CezanneConditionContext {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Prüft, ob die über {@link CezanneContext} angesprochene Komponente den Fokus besitzt.
   * </p>
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    return (context.getComponent().hasFocus());
  }

}
