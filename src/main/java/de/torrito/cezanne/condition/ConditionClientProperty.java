/*
 * String-property condition whose actual value is read from a client property of the context's
 * Swing component, under the inherited key. All three checks delegate to the inherited isMatching
 * with only the context, so URL and color arguments are ignored.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionClientProperty extends AbstractConditionStringProperty
    implements CezanneConditionContext, CezanneConditionCIF
{

    @Override
    protected String getActualValue(CezanneContext<?> context) {
        // A missing context or component yields null instead of an exception.
        if (context == null) {
            return null;
        }
        final JComponent component = context.getComponent();
        if (component == null) {
            return null;
        }
        final Object clientProperty = component.getClientProperty(key);

        // Non-null values become text through String.valueOf, so an Integer 3 becomes "3", while
        // an absent property stays null.
        return clientProperty == null ? null : String.valueOf(clientProperty);
    }

    @Override
    public boolean isMatchingContext(CezanneContext<?> context) {
        return this.isMatching(context);
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        return this.isMatching(context);
    }

    @Override
    public boolean matchesColor(
        CezanneContext<?> context,
        String color,
        ColorUsage colorUsage
    ) {
        return this.isMatching(context);
    }
}
