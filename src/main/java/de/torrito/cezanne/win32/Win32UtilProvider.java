/*
 * Creates the Windows platform support as a PlatformUtilCreator. Its super constructor receives
 * this package's name joined with one restored string, plus a second restored string. isSupported
 * accepts it only when the inherited check passes, the platform is Windows and native support is
 * enabled.
 */
package de.torrito.cezanne.win32;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.platform.PlatformUtilCreator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Creator for the windows platform support.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-win32-serviceprovider")
public class Win32UtilProvider extends PlatformUtilCreator {

    private static final String[] NAMES = { unscramble(""), unscramble("") };

    public Win32UtilProvider() {
        super(Win32UtilProvider.class.getPackage().getName() + NAMES[1], NAMES[0]);
    }

    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String unscramble(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
        // uses the key for 7 % 5 = 2. Applying the same keys again restores the input.
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean requiresSystemCheck() {
        return true;
    }

    @Override
    public boolean isSupported() {
        // The inherited check runs first, so PlatformUtil is consulted only after it passes.
        if (!super.isSupported()) {
            return false;
        }
        final PlatformUtil util = PlatformUtil.getInstance();
        return util.isWindows() && util.isNativeSupportEnabled();
    }

}
