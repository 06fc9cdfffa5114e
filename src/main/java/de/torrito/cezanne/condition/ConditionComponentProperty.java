/*
 * String-property condition whose actual value is a property of the context's Swing component,
 * looked up by the inherited key through PropertyAccessor. Any failure during lookup or reading is
 * logged at debug level and treated as a missing value. All three checks delegate to the inherited
 * isMatching with just the context, ignoring URL and color.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.util.PropertyAccessor;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionComponentProperty extends AbstractConditionStringProperty
    implements CezanneConditionContext, CezanneConditionCIF
{
    /**
     * Shared logger for property read failures in getActualValue.
     */
    protected static final CezanneLogger logger =
        CezanneLogger.getLogger(ConditionComponentProperty.class)
    ;

    /**
     * Message text passed to logger.debug together with the key, the component class name and the
     * caught exception.
     */
    private static final String debugMessage = decode("");

    // Decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected String getActualValue(CezanneContext<?> context) {
        if (context == null) {
            return null;
        }
        final JComponent component = context.getComponent();
        if (component == null) {
            return null;
        }

        Object clientProperty;
        try {
            PropertyAccessor accessor =
                PropertyAccessor.forObject(component, key)
            ;
            // If no accessor exists for this key on the component, there is no value.
            if (accessor == null) {
                return null;
            }
            clientProperty = accessor.get(component);
            // Unlike ConditionClientProperty, a null property value becomes the text "null" here,
            // because String.valueOf(Object) maps null to that string.
            return String.valueOf(clientProperty);
        } catch (Throwable e) {
            // Catching Throwable covers reflective errors of any kind. The condition then behaves
            // as if the property were absent instead of propagating the error.
            logger.debug(
                this,
                debugMessage,
                key,
                component.getClass().getName(),
                e
            );
            return null;
        }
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
