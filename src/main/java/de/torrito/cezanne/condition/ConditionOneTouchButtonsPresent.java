/*
 * Reports whether the split pane divider taken from the context's UI offers one-touch expand
 * buttons. The static check is also callable without an instance, and URL and color matching
 * delegate to it through the context test.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.SplitPaneDividerRegion;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JSplitPane;

/**
 * Prüft, ob sich das Trennelement gerade in der Situation befindet, dass es die One-Touch-Buttons enthält.
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionOneTouchButtonsPresent extends AbstractCezanneCondition implements CezanneConditionContext, CezanneConditionCIF {

  @Override
  public boolean isMatchingContext(CezanneContext<?> context) {
    return isOneTouchButtonsPresent(context);
  }

  @Override
  public boolean matchesUrl(CezanneContext<?> context, URL url) {
    return isMatchingContext(context);
  }

  @Override
  public boolean matchesColor(CezanneContext<?> context, String cezanneColorString, ColorUsage target) {
    return isMatchingContext(context);
  }

  public static boolean isOneTouchButtonsPresent(CezanneContext<?> context) {
    do {
      CezanneUI ui = (context == null ? null : context.getUI());
      if (!(ui instanceof SplitPaneDividerRegion)) {
        break;
      }
      SplitPaneDividerRegion dividerUI = (SplitPaneDividerRegion) ui;
      // While the divider region is painting the result is false, whatever the split pane says.
      if (dividerUI == null || dividerUI.isPainting()) {
        break;
      }
      JSplitPane splitPane = dividerUI.getJComponent();
      // The answer is the split pane's oneTouchExpandable flag itself.
      return splitPane.isOneTouchExpandable();
    } while (false);
    return false;
  }

}
