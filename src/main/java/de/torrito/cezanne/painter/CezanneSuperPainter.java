/*
 * A painter whose paint and hit-test entry points both throw UnsupportedOperationException. The
 * exception messages sit in a static array that is built once at class load by running each entry
 * through the private character decoder.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A painter that supports neither painting nor hit testing;
 * both operations throw an {@link UnsupportedOperationException}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSuperPainter extends AbstractPainter {

    /**
     * Exception messages: index 0 is used by paintChecked and index 1 by contains.
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode("") };
    }

    /**
     * Returns an interned copy of the input in which each character is XORed with one of five
     * keys, chosen by its position modulo 5. Empty input returns on the first pass unchanged. For
     * a single character the flag starts true. For longer input the first pass decodes nothing and
     * every later pass decodes one character, so each character is processed exactly once.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        boolean decodeNext = length <= 1 && length > 0;
        while (true) {
            if (decodeNext) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            if (length <= pos) {
                return new String(chars).intern();
            }
            decodeNext = true;
        }
    }

    @Override
    public void paintChecked(CezanneContext<?> context, Graphics g, int x,
            int y, int w, int h) {
        throw new UnsupportedOperationException(STRINGS[0]);
    }

    @Override
    public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y) {
        throw new UnsupportedOperationException(STRINGS[1]);
    }

}
