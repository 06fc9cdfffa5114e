/*
 * Offers the JIDE Cezanne extension through CezanneFactory.AutomaticCreator. The constructor
 * builds the factory's class name from this package name plus a masked suffix and passes a second
 * masked name. isSupported first tries to load a third masked class name through the Cezanne class
 * loader and answers false when that class is missing. Only when the class loads does the
 * superclass decide, so the extension is offered only while that class is reachable.
 */
package de.torrito.cezanne.jide;

import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Provides the Cezanne extension for JIDE if the JIDE classes can be loaded.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-serviceprovider")
public class CezanneJideExtensionProvider extends CezanneFactory.AutomaticCreator<CezanneExtension> {

    /**
     * All three are unmasked at class initialization. Index 0 is appended to this package name,
     * index 1 is the second constructor argument, and index 2 is the class probed by isSupported.
     */
    private static final String[] names = {decode(""),
                                           decode(""),
                                           decode(""),};

    public CezanneJideExtensionProvider() {
        // The package name supplies the leading part, so the suffix in names[0] must begin where
        // the package name ends.
        super(CezanneExtension.class, CezanneJideExtensionProvider.class.getPackage().getName() + names[0], names[1],
              true);
    }

    @Override
    @CezanneReferenceInfo(id = 178, target = CezanneReferenceTarget.JIDE, explicit = true)
    public boolean isSupported() {
        // The load is only a probe and its result is discarded. Only ClassNotFoundException is
        // turned into false; any other failure propagates to the caller.
        try {
            CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), names[2]);
        } catch (ClassNotFoundException e) {
            return false;
        }

        // Reached only after the probe class was found, so the superclass check never runs for a
        // missing class.
        return super.isSupported();
    }

    /**
     * Reverses the character masking of an embedded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            // Same five-position XOR cycle as the other masked strings, but with this class's own
            // masks, e.g. index 8 gives 8 % 5 = 3 and so mask 108.
            switch (i % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

}
