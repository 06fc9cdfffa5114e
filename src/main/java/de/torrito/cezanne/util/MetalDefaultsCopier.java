/*
 * Copies one entry from a fresh Metal look-and-feel defaults table into the given defaults: the
 * first entry whose key is a StringBuffer whose text equals keyName. The hint value and contrast
 * are ignored. The result is always true, even when no key matches.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Iterator;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

@CodeGroup("cezanne-core")
public class MetalDefaultsCopier implements TriFunction<UIDefaults, Object, Integer, Boolean> {

    public Boolean apply(UIDefaults defaults, Object hintValue, Integer contrast) {
        // A new MetalLookAndFeel is built on every call, so its defaults are computed again each
        // time.
        Iterator<Map.Entry<Object, Object>> iter = new MetalLookAndFeel().getDefaults().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Object, Object> next = iter.next();
            Object key = next.getKey();
            // The match goes by type and text, and put reuses the original key object.
            // StringBuffer does not override equals, so a new buffer with the same text would be a
            // different key.
            if (key instanceof StringBuffer  &&  key.toString().equals(keyName)) {
                defaults.put(next.getKey(), next.getValue());
                // Only the first match is copied.
                break;
            }
        }
        return true;
    }

    private final static String keyName = decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        // XOR keys cycle by index mod 5 through 86, 109, 35, 100, 56. The result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
