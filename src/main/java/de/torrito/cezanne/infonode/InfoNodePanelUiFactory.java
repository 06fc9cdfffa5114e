package de.torrito.cezanne.infonode;

import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;

import net.infonode.docking.RootWindow;
import net.infonode.tabbedpanel.TabbedPanel;

/**
 * The panel UI factory the {@link CezanneInfoNodeExtension} puts in front of the panel UI installed so far: root
 * windows and tabbed panels get the UIs of {@link CezanneInfoNodeUiFactoryPanel}, all other panels the UI installed
 * before.
 */
@ReflectionTarget
@CodeGroup("cezanne-infonode")
public class InfoNodePanelUiFactory {

    /** The UI key of panels. */
    protected static final String PANEL_UI = "PanelUI";

    /** The panel UI (class name or class) installed before this factory. */
    protected static volatile Object previousUI;

    /**
     * Puts this factory in front of the panel UI of the defaults.
     */
    public static void install(final UIDefaults defaults) {
        // The equality test keeps a second install from recording this factory as its own previous
        // UI. Otherwise createUI would hand panels back to this factory without end.
        final Object previous = defaults.get(PANEL_UI);
        if (!InfoNodePanelUiFactory.class.getName().equals(previous)) {
            previousUI = previous;
            defaults.put(PANEL_UI, InfoNodePanelUiFactory.class.getName());
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        // Root windows and tabbed panels are tested first, so they never reach the previous UI.
        if (c instanceof RootWindow || c instanceof TabbedPanel) {
            return CezanneInfoNodeUiFactoryPanel.createUI(c);
        }
        final Object previous = previousUI;
        // Where install has not stored anything, the engine's own panel UI is used.
        if (previous == null) {
            return CezannePanelUI.createUI(c);
        }
        // A fresh UIDefaults resolves the stored class name or class without touching the
        // installed defaults.
        final UIDefaults defaults = new UIDefaults();
        defaults.put(PANEL_UI, previous);
        return defaults.getUI(c);
    }
}
