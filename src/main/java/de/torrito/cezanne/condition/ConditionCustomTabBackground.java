package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneTabUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.net.URL;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

/**
 * Evaluates to {@code true} if the {@link UIResource} background of the tab
 * painted by the calling {@link CezanneTabbedPaneTabUI} differs from the
 * default background.
 *
 * @see ConditionCustomBackground
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionCustomTabBackground
    extends AbstractCezanneCondition
    implements CezanneConditionContext, CezanneConditionCIF
{

    @Override
    public boolean isMatchingContext(CezanneContext<?> context) {
        return isCustomTabBackground(context);
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        return this.isMatchingContext(context);
    }

    @Override
    public boolean matchesColor(
        CezanneContext<?> context,
        String color,
        ColorUsage colorUsage
    ) {
        return this.isMatchingContext(context);
    }

    /**
     * Checks for a custom tab background.
     *
     * @param context
     *            the context to inspect
     * @return {@code true} if the background for the tab **currently being
     *         painted** is a {@link UIResource} other than the default
     */
    public static boolean isCustomTabBackground(CezanneContext<?> context) {
        if (context != null && context.getUI() instanceof CezanneTabbedPaneTabUI) {
            final CezanneTabbedPaneTabUI tabUI = (CezanneTabbedPaneTabUI)context.getUI();
            if (tabUI != null) {
                final JTabbedPane tabPane = tabUI.getJComponent();
                final int paintedTabIndex = tabUI.getPaintingTabIndex();
                if (paintedTabIndex > -1 && tabPane != null) {
                    final Color bgColorAtIndex = tabPane.getBackgroundAt(paintedTabIndex);
                    if (bgColorAtIndex == null){
                        return false;
                    }
                    if (bgColorAtIndex instanceof UIResource ) {
                        if (bgColorAtIndex.equals(context.resolveDefaultColor(ColorUsage.BACKGROUND))) {
                            // matches the default background color
                            return false;
                        }
                        // doesn't match the default color => image or other
                        // custom colors must be in use
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
