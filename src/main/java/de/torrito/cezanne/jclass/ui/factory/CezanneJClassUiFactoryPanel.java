/*
 * Supplies the Swing UI delegate for a component: components that UiSupportCheck recognizes as
 * date choosers get a new JCDateChooserUI, and every other component goes to CezanneUtil.createUI
 * with the name held in uiName. That name is unmasked once, when the class initializes.
 */
package de.torrito.cezanne.jclass.ui.factory;

import de.torrito.cezanne.jclass.ui.JCDateChooserUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.UiSupportCheck;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jclass")
public class CezanneJClassUiFactoryPanel {
    
    /**
     * Unmasked and interned once at class initialization, so every createUI call passes the same
     * String instance.
     */
    private static final String uiName = decode("");

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent component) {
        // This check runs first, so date choosers never reach the generic path below.
        if (UiSupportCheck.isDateChooser(component)) {
            return new JCDateChooserUI();
        }
        return CezanneUtil.createUI(component, null, uiName);
    }

    /**
     * Reverses the character masking of an embedded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            // Masks repeat every five positions, chosen by index, e.g. index 7 gives 7 % 5 = 2 and
            // so mask 10. XOR is its own inverse, so the same mask both masks and unmasks a char.
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
}
