package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneControlBoxUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * <h4>Zustand: Vor-Schalter des Reiterfelds aktiv</h4>
 * <p>
 *   Diese Bedingung wird bei den angepassten Reiterfeldern eingesetzt und ist erfüllt,
 *   wenn das Vorblättern in der Reiterzeile möglich ist.
 * </p>
 * <p>
 *   Die Bedingung ist nur bei den Steuerungsschaltern anwendbar.
 * </p>
 * <p>Diese Bedingung enthält keine Konfigurationsoptionen.</p>
 * @see CezanneTabbedPaneControlBoxUI
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionIsTabbedPaneScrollForwardEnabled extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung liest den Layout-Status.
   * </p>
   * @see CezanneTabbedPaneControlBoxUI
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    do {
      CezanneUI ui = (context == null ? null : context.getUI());
      if (!(ui instanceof CezanneTabbedPaneControlBoxUI)) {
        break;
      }
      CezanneTabbedPaneControlBoxUI controlBoxUI = (CezanneTabbedPaneControlBoxUI) ui;
      if (controlBoxUI == null) {
        break;
      }
      return controlBoxUI.isNextButtonVisible();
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
