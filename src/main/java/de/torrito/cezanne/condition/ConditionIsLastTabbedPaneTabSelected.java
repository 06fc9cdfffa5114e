package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneComponent;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneControlBoxUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JTabbedPane;

/**
 * <h4>Zustand: Letzter Reiter gewählt</h4>
 * <p>
 *   Diese Bedingung ist nur im Zusammenhang mit den {@link CezanneTabbedPaneControlBoxUI Steuerschaltern} für
 *   die {@link CezanneTabbedPaneUI angepassten Reiterfelder} anwendbar und ist erfüllt, wenn im zugehörigen
 *   Reiterfeld der letzte Reiter gewählt ist.
 * </p>
 * <p>Diese Bedingung enthält keine Konfigurationsoptionen.</p>
 * @see ConditionIsFirstTabbedPaneTabRun
 * @see ConditionIsLastTabbedPaneTab
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionIsLastTabbedPaneTabSelected extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Diese Bedingung liest den Auswahlstatus des Reiterfelds.
   * </p>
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
      CezanneTabbedPaneComponent controlBox = controlBoxUI.getJComponent();
      if (controlBox == null) {
        break;
      }
      CezanneTabbedPaneUI tabbedPaneUI = controlBox.getTabbedPaneUI();
      if (tabbedPaneUI == null) {
        break;
      }
      JTabbedPane tabbedPane = tabbedPaneUI.getJComponent();
      if (tabbedPane != null && tabbedPane.getSelectedIndex() == tabbedPane.getTabCount() - 1) {
        return true;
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
