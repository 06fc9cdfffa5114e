/*
 * Plugs the InfoNode docking support into the Cezanne look and feel through the extension
 * lifecycle hooks. The regions found for InfoNodeMarker are added to the region store, and the
 * registry gives them defaults when the UI defaults are set up. Once the look and feel is
 * installed, the panel UI factory is installed, and each region that has both keys maps its Swing
 * key to its Cezanne key in the active UIDefaults; any value this displaces is kept under a
 * prefixed key. Creation writes zero insets through a focus border and disposal writes ones.
 * Names, the key prefix and the version texts are decoded in the static initializer.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneExtensionAdapter;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneRegionStore;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import net.infonode.docking.DockingWindowsReleaseInfo;
import net.infonode.gui.border.FocusBorder;

@CodeGroup("cezanne-infonode")
@ReflectionTarget
public class CezanneInfoNodeExtension extends CezanneExtensionAdapter {

    @Override
    public String getName() {
        return NAME3;
    }

    @Override
    public CezanneRegionStore adjustRegionStore(final CezanneLookAndFeel cLF, final CezanneRegionStore source) {
        // Mutates the given store and returns that same object, so the caller sees the added
        // regions on the instance it passed in.
        source.addRegions(CezanneUtil.getRegionsForClass(InfoNodeMarker.class));
        return source;
    }

    @Override
    public void onUIDefaultsInit(final CezanneUIDefaults cUDefaults) {
        final InfoNodeUiDefaultsRegistry defaultsRegistry = new InfoNodeUiDefaultsRegistry();
        defaultsRegistry.registerDefaults(cUDefaults.getStore().getStore());
    }

    @Override
    public void onLookAndFeelCreated(final CezanneLookAndFeel cLF) {
        applyInsets(0, 0, 0, 0);
    }

    @Override
    public void onLookAndFeelInstalled(final CezanneLookAndFeel cLF) {
        final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        InfoNodePanelUiFactory.install(defaults);
        // A region missing either key is skipped and leaves its defaults entry untouched.
        for (final CezanneRegion cRegion : CezanneUtil.getRegionsForClass(InfoNodeMarker.class)) {
            final String swingKey = cRegion.getSwingKey();
            final String cezanneKey = cRegion.getCezanneKey();
            if (swingKey != null && cezanneKey != null) {
                putDefault(defaults, swingKey, cezanneKey);
            }
        }
        final String uidPackageName = getClass().getPackage().getName() + "";
        // Binds one more decoded key to a value made of this class's package name followed by a
        // decoded suffix, so the value follows the package the class lives in.
        putDefault(defaults, NAME1, uidPackageName + NAME2);
    }

    protected void putDefault(final UIDefaults defaults, final String key, final String value) {
        // UIDefaults.put returns the value it replaced; a non-null one is saved under NAME0
        // prepended to the key, so key K gets the backup key NAME0 + K. A second call for the same
        // key replaces this class's own first value, which is then written over the earlier
        // backup.
        final Object originalValue = defaults.put(key, value);
        if (originalValue != null) {
            defaults.put(NAME0 + key, originalValue);
        }
    }

    @Override
    public void onLookAndFeelDisposed(final CezanneLookAndFeel cLF) {
        applyInsets(1, 1, 1, 1);
    }

    @Override
    public ProductVersion getVersionInfo() {
        // Always throws, so no ProductVersion can be obtained from this extension.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getReleaseVersion() {
        // Any Throwable raised while reading the docking library's release info yields the fixed
        // fallback text instead of propagating.
        try {
            return NAME4 + DockingWindowsReleaseInfo.getReleaseInfo().getProductVersion();
        } catch (final Throwable e) {
            return NAME5;
        }
    }

    protected void applyInsets(final int top, final int left, final int bottom, final int right) {
        // A throwaway Component subclass only hosts the border; the four values are written one
        // field at a time into the Insets the border returns for a null component.
        final BorderHost borderHost = new BorderHost(this);
        final FocusBorder fBorder = new FocusBorder(borderHost);
        final Insets insets = fBorder.getBorderInsets(null);
        insets.top = top;
        insets.left = left;
        insets.bottom = bottom;
        insets.right = right;
    }

    /**
     * Minimal Component used only so a FocusBorder can be built; it keeps a reference back to the
     * extension that created it.
     */
    static class BorderHost extends Component {

        private static final long serialVersionUID = 1L;

        final CezanneInfoNodeExtension extension;

        BorderHost(final CezanneInfoNodeExtension extension) {
            super();
            this.extension = extension;
        }
    }

    // Strings are stored XOR-enciphered with a five-step key.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Decoded strings go into the array first and are then copied into named constants; NAME1
     * takes slot 2 and NAME2 takes slot 1, so slot order does not follow the constant numbers.
     */
    private static final String[] NAME = new String[6];
    private static final String NAME0;
    private static final String NAME1;
    private static final String NAME2;
    private static final String NAME3;
    private static final String NAME4;
    private static final String NAME5;

    static {
        NAME[0] = decode("");
        NAME[1] = decode("");
        NAME[2] = decode("");
        NAME[3] = decode("");
        NAME[4] = decode("");
        NAME[5] = decode("");
        NAME0 = NAME[0];
        NAME1 = NAME[2];
        NAME2 = NAME[1];
        NAME3 = NAME[3];
        NAME4 = NAME[4];
        NAME5 = NAME[5];
    }
}
