/*
 * Service-provider entry that creates the InfoNode extension automatically. The constructor passes
 * the factory base the extension type, a class name formed from this package plus a decoded
 * suffix, a second decoded string and a true flag. isSupported first loads two classes by decoded
 * name through the Cezanne class loader and returns false if either cannot be found. Only when
 * both load does it defer to the base check.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@CodeGroup("cezanne-infonode-serviceprovider")
@ReflectionTarget
public class CezanneInfoNodeExtensionProvider extends CezanneFactory.AutomaticCreator<CezanneExtension> {

    public CezanneInfoNodeExtensionProvider() {
        super(CezanneExtension.class, CezanneInfoNodeExtensionProvider.class.getPackage().getName() +
                GEN[0], GEN[1], true);
    }

    @CezanneReferenceInfo(id = 151, target = CezanneReferenceTarget.INFONODE, dynamic = true)
    @Override
    public boolean isSupported() {
        try {
            final ClassLoader classLoader = CezanneClassLoader.getClassLoader();
            // GEN[3] is loaded before GEN[2]; a ClassNotFoundException from either ends the check,
            // so the base class's own test runs only when both classes resolve.
            CezanneReflection.loadClass(true, classLoader, GEN[3]);
            CezanneReflection.loadClass(true, classLoader, GEN[2]);
        } catch (final ClassNotFoundException ex) {
            return false;
        }
        return super.isSupported();
    }

    // Strings are stored XOR-enciphered with a five-step key.
    private static String decode(final String encoded) {
        // Each character is XORed with one of five masks chosen by its index modulo 5, so index 9
        // uses the default mask 4 and index 10 starts over with 50.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] GEN = new String[4];
    static {
        GEN[0] = decode("");
        GEN[1] = decode("");
        GEN[2] = decode("");
        GEN[3] = decode("");
    }
}
