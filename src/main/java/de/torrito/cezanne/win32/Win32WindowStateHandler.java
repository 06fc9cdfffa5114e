package de.torrito.cezanne.win32;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.log.LogFormatter;
import de.torrito.cezanne.util.RepaintTask;
import de.torrito.cezanne.util.RootPaneListener;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Window;

/**
 * A window listener keeping the native state of windows up to date.
 *
 */
@CodeGroup("cezanne-win32")
public class Win32WindowStateHandler extends RootPaneListener {

    /** our logger */
    protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(Win32WindowStateHandler.class);

    private static final String visibilityMessage = unscramble("");

    /** native support instance */
    protected AbstractWin32Platform nativeSupport;

    /**
     * Constructor
     *
     * @param nativeSupport support instance
     */
    public Win32WindowStateHandler(final AbstractWin32Platform nativeSupport) {
        this.nativeSupport = nativeSupport;
    }

    /**
     * Restores a string that is stored in scrambled form.
     */
    private static String unscramble(final String scrambled) {
        final char[] chars = scrambled.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Applies the flag to the specified window if its state differs or, for a cleared
     * flag, if the non-client frame could be refreshed.
     *
     * @param w the window
     * @param flag the new state
     */
    @Override
    protected void updateWindow(final Window w, final boolean flag) {
        final PlatformUtil util = PlatformUtil.getInstance();
        boolean needsRefresh = util.isNativeFrameEnabled(w) != flag;
        if (!flag && this.nativeSupport.refreshNonClientFrame(w)) {
            needsRefresh = true;
        }
        if (!needsRefresh) {
            return;
        }
        if (LOGGER.isDebugEnabled(this)) {
            LOGGER.debug(this, visibilityMessage, flag, LogFormatter.describe((Object) w));
        }
        util.setNativeFrameEnabled(w, flag);
        if (!flag) {
            new RepaintTask(w).schedule();
        }
    }

}
