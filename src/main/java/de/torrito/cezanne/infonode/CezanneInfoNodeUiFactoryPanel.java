/*
 * Static UI factory that Swing can reach by reflection to create UIs for docking components. A
 * root window has a BaseContainer flag patched and then gets an InfoNodeRootWindowUI. A tabbed
 * panel gets a CezanneTabbedPanelUI. Any other component is handed to a Swing UI looked up under a
 * decoded prefix joined to its UI class ID.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import net.infonode.docking.RootWindow;
import net.infonode.gui.panel.BaseContainer;
import net.infonode.tabbedpanel.TabbedPanel;

@CodeGroup("cezanne-infonode")
@ReflectionTarget
public class CezanneInfoNodeUiFactoryPanel {

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent component) {
        // RootWindow is tested before TabbedPanel; a component matching neither falls through, so
        // one whose UI class ID is X is looked up as prefix + X.
        if (component instanceof RootWindow) {
            patchBaseContainer((RootWindow) component);
            return new InfoNodeRootWindowUI();
        } else if (component instanceof TabbedPanel) {
            return new CezanneTabbedPanelUI();
        }
        return CezanneUtil.createSwingUI(component, cezanne_this[2] + component.getUIClassID());
    }

    @CezanneReferenceInfo(id = 152, target = CezanneReferenceTarget.INFONODE)
    protected static void patchBaseContainer(final RootWindow rootWindow) {
        try {
            // Uses reflection to set a BaseContainer field, named by a decoded string, to true on
            // the given root window; this runs on every createUI call for a root window.
            CezanneReflection.setBoolean2(CezanneReflection.getDeclaredField2(BaseContainer.class, cezanne_this[1]),
                    rootWindow, true);
        } catch (final Exception e) {
            log.warn(CezanneInfoNodeUiFactoryPanel.class, cezanne_this[0] + e);
        }
    }

    // Strings are stored XOR-enciphered with a five-step key.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected static final CezanneLogger log = CezanneLogger.getLogger(CezanneInfoNodeUiFactoryPanel.class);

    private static final String[] cezanne_this = new String[3];
    static {
        cezanne_this[0] = decode("");
        cezanne_this[1] = decode("");
        cezanne_this[2] = decode("");
    }
}
