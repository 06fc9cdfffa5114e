package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneTabUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * <h4>Zustand: Erster Reiter</h4>
 * <p>
 *   Diese Bedingung ist nur im Zusammenhang mit den {@link CezanneTabbedPaneTabUI Reitern der angepassten Reiterfelder}
 *   anwendbar und setzt diesbezüglich den ersten Reiter (Index 0) an.
 * </p>
 * <p>Diese Bedingung enthält keine Konfigurationsoptionen.</p>
 * @see ConditionIsFirstTabbedPaneTabRun
 * @see ConditionIsLastTabbedPaneTab
 * @see CezanneTabbedPaneTabUI
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionIsFirstTabbedPaneTab extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Ermittelt, ob der Reiter, für den gerade die Anzeige vorbereitet wird, der erste ist.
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
      if (cezTabUI.getPaintingTabIndex() != 0) {
        break;
      }
      return true;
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
