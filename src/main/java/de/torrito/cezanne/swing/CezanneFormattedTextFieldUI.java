/*
 * Provides the formatted text field look and feel by reusing CezanneTextFieldUI. The only change
 * is the property prefix that getPropertyPrefix returns, computed once when the class loads.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesFormattedTextField;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFormattedTextFieldUI extends CezanneTextFieldUI implements CezannePropertiesFormattedTextField {
    /**
     * Returned by getPropertyPrefix. Swing's BasicTextUI builds its UIManager keys from this
     * prefix.
     */
    private static final String propertyPrefix;

    // Decodes the property prefix.
    static {
        // Each character is XOR-ed in place with one of five keys, picked by its index modulo 5.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        if (length <= 1 && length > 0) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 58;
                            break;
                        case 1:
                            key = 99;
                            break;
                        case 2:
                            key = 49;
                            break;
                        case 3:
                            key = 37;
                            break;
                        default:
                            key = 49;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if ((end = end) != 0) {
                        break;
                    }
                    target = buffer;
                    position = end;
                }
                done = 1;
                continue;
            }
            if ((end = end) <= index) {
                // Interned and stored as the prefix.
                String decoded = new String(buffer).intern();
                int remaining = end;
                propertyPrefix = decoded;
                break;
            }
            done = 0;
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        // Called reflectively; a new instance is made per component.
        return new CezanneFormattedTextFieldUI();
    }

    @Override
    protected String getPropertyPrefix() {
        return CezanneFormattedTextFieldUI.propertyPrefix;
    }
}
