/*
 * Declares JIDE-specific CezanneRegion constants, built during static initialization from masked
 * names. Each name passes through decodeChars and then decodeString. regionOf, regionOfPair and
 * regionByKey each attach packagePrefix to the region they create. Static fields initialize in
 * textual order, so packagePrefix is set before any constant below uses it.
 */
package de.torrito.cezanne.jide;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.util.integrated.CodeGroup;

/**
 * Defines JIDE specific regions.
 */
@CodeGroup("cezanne-jide")
public class JideRegions {

    /**
     * Must stay above the region constants. It is not a compile-time constant, so a region
     * declared earlier would read it as null.
     */
    protected static final String packagePrefix = JideRegions.class.getPackage().getName() + decodeString(decodeChars(
            ""));

    public static final CezanneRegion STATUS_BAR = regionOf(decodeString(decodeChars("")));
    /**
     * createPair takes a prefix name and a region name, and derive then refines the pair with a
     * third name.
     */
    public static final CezanneRegion PAIRED_MAIN = regionOfPair(decodeString(decodeChars("")),
            decodeString(decodeChars("")))
                    .derive(decodeString(decodeChars("")));
    public static final CezanneRegion KEYED = regionByKey(decodeString(decodeChars("")));
    public static final CezanneRegion KEYED_VARIANT = regionByKey(decodeString(decodeChars("")));
    public static final CezanneRegion STATUS_BAR_ITEM = regionOf(decodeString(decodeChars("")));
    public static final CezanneRegion BREADCRUMB_BAR = regionOf(decodeString(decodeChars("")));
    public static final CezanneRegion NESTED = regionByKey(decodeString(decodeChars("")));
    public static final CezanneRegion NESTED_VARIANT = regionByKey(decodeString(decodeChars("")));
    public static final CezanneRegion PAIRED_VARIANT = regionOfPair(decodeString(decodeChars("")),
            decodeString(decodeChars("")))
                    .derive(decodeString(decodeChars("")));
    public static final CezanneRegion KEYED_PART = regionByKey(decodeString(decodeChars("")));
    /**
     * Unlike the other pairs, derive receives null here and the result is then extended with a
     * further name.
     */
    public static final CezanneRegion PAIRED_EXTENSION = regionOfPair(decodeString(decodeChars("")),
            decodeString(decodeChars("")))
                    .derive(null)
                    .extend(decodeString(decodeChars("")));
    public static final CezanneRegion CHEVRON = regionOf(decodeString(decodeChars("")));


    /**
     * Plain regions carry only their name and packagePrefix.
     */
    public static CezanneRegion regionOf(final String regionName) {
        return CezanneRegion.create(regionName, packagePrefix);
    }

    public static CezanneRegion regionOfPair(final String prefixName, final String regionName) {
        return CezanneRegion.createPair(prefixName, packagePrefix, regionName);
    }

    /**
     * Keyed regions are created from a key rather than a region name, again with packagePrefix.
     */
    public static CezanneRegion regionByKey(final String key) {
        return CezanneRegion.createKeyed(key, packagePrefix);
    }


    /**
     * Arrays of length 0 or of length two or more come back unchanged. Only a one-char array gets
     * an extra XOR with 0x47, so that char ends up masked with 0x47 and then with 114 in
     * decodeString.
     */
    private static char[] decodeChars(String in) {
        char[] c = in.toCharArray();
        int length;
        do {
            length = c.length;
            if (length >= 2 || length == 0) {
                return c;
            }
        } while (length == 0);
        // a single character gets an extra mask
        c[0] ^= 0x47;
        return c;
    }

    /**
     * Unmasks the array in place, so the array passed in is altered. The String is built and
     * interned only afterwards.
     */
    private static String decodeString(char[] c) {
        int i = 0;
        while (i < c.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 71;
                    break;
            }
            c[i] ^= mask;
            i++;
        }
        return new String(c).intern();
    }

}
