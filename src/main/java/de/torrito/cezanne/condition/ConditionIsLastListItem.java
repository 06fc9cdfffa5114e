/*
 * Decides whether the list cell currently being rendered is the last entry of its list. It walks
 * from the context's component up through its parents to find a JList, reads the row being
 * rendered from that list's Cezanne UI and compares it with the model size. Any missing piece
 * along the way yields false. URL and color matching reuse the same context test, so all three
 * answer alike.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.CezanneListUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.net.URL;

import javax.swing.JList;

/**
 * <h4>Zustand: Letzter Eintrag</h4>
 * <p>
 *   Diese Bedingung ist nur im Zusammenhang von Listeneinträgen anwendbar und setzt
 *   den letzten Eintrag der Liste an.
 * </p>
 * <p>Diese Bedingung enthält keine Konfigurationsoptionen.</p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionIsLastListItem extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Die Liste wird unter der Komponente des Kontexts und bis zu drei ihrer Eltern gesucht.
   * </p>
   */
  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    do {
      if (context == null) {
        break;
      }
      Component component = context.getComponent();
      JList listComponent = null;
      // Checks the component itself plus at most three ancestors (i = 0 to 3); a JList four or
      // more levels up is not found.
      for (int i = 0; i < 4; i++) {
        if (component == null) break;
        if (component instanceof JList) {
          listComponent = (JList) component;
          break;
        }
        component = component.getParent();
      }
      if (listComponent == null) {
        break;
      }
      // The rendering row is only known to the Cezanne list UI, so a list with any other UI
      // delegate never matches.
      CezanneUI cezanneUI = CezanneUtil.getCezanneUI(listComponent);
      CezanneListUI listUI = (cezanneUI instanceof CezanneListUI ? (CezanneListUI) cezanneUI : null);
      if (listUI == null) {
        break;
      }
      // Example: with a model of 5 items only row 4 matches; an empty model makes the target -1.
      int renderingIndex = listUI.getRenderingRow();
      int itemCount = listComponent.getModel().getSize();
      return (renderingIndex == itemCount - 1);
    } while (false);
    // Reached by a break for a null context, no JList within reach or a non-Cezanne list UI.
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
