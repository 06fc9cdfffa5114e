package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneTabUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * <h4>Zustand: Erste Reiterreihe</h4>
 * <p>
 *   Diese Bedingung ist nur im Zusammenhang mit den {@link CezanneTabbedPaneTabUI Reitern der angepassten Reiterfelder}
 *   aussagekräftig und setzt diesbezüglich die Reiter der ersten Reihe (Index 0) an. Außerhalb dieses
 *   Zusammenhangs ist die Bedingung stets wahr.
 * </p>
 * <p>Diese Bedingung enthält keine Konfigurationsoptionen.</p>
 * @see ConditionIsFirstTabbedPaneTab
 * @see ConditionIsLastTabbedPaneTabSelected
 * @see CezanneTabbedPaneTabUI
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionIsFirstTabbedPaneTabRun extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung liest den Layout-Status.
   * </p>
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    do {
      CezanneUI ui = (context == null ? null : context.getUI());
      if (!(ui instanceof CezanneTabbedPaneTabUI)) {
        break;
      }
      CezanneTabbedPaneTabUI cezTabUI = (CezanneTabbedPaneTabUI) ui;
      return (cezTabUI == null || cezTabUI.getPaintingTabRunIndex() == 0);
    } while (false);
    return true;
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
