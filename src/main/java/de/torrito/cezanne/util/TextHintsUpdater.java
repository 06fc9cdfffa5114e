/*
 * Writes the text antialiasing and LCD contrast hints straight into UIDefaults under their
 * RenderingHints keys. New values start from a desktop property map of the default Toolkit, and
 * the caller's arguments override them. The result tells whether either value differs from what
 * defaults held before.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.UIDefaults;

@CodeGroup("cezanne-core")
public class TextHintsUpdater implements TriFunction<UIDefaults, Object, Integer, Boolean> {

    @SuppressWarnings("unchecked")
    public Boolean apply(UIDefaults defaults, Object hintsValue, Integer contrast) {
        Object sysHintValue = defaults.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        Object sysContrast = defaults.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

        Object newHintValue = null;
        Object newContrast = null;

        // If the property is absent or is not a Map, both values start as null.
        Object aaHints = Toolkit.getDefaultToolkit().getDesktopProperty(desktopPropertyName);
        if (aaHints instanceof Map<?, ?>) {
            Map<Object, Object> map = (Map<Object, Object>)aaHints;
            newHintValue = map.get(RenderingHints.KEY_TEXT_ANTIALIASING);
            newContrast = map.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        }

        // VALUE_TEXT_ANTIALIAS_DEFAULT counts as no override. Unlike FontHintsApplier, an OFF
        // value is stored here.
        if (hintsValue != null  &&  hintsValue != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT) {
            newHintValue = hintsValue;
        }
        if (contrast != null) {
            newContrast = contrast;
        }

        // A null new value leaves the existing entry in place rather than removing it.
        if (newHintValue != null) {
            defaults.put(RenderingHints.KEY_TEXT_ANTIALIASING, newHintValue);
        }
        if (newContrast != null) {
            defaults.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, newContrast);
        }

        return !CezanneJavaUtil.equals(sysHintValue, newHintValue)  ||  !CezanneJavaUtil.equals(sysContrast, newContrast);
    }

    private final static String desktopPropertyName = decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        // XOR keys cycle by index mod 5 through 114, 80, 46, 70, 20. The result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
