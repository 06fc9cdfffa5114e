package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Window;

/**
 * Installs and uninstalls something on a window for a root pane UI.
 */
@CodeGroup("cezanne-core")
public interface WindowDecorationInstaller {
    void install( CezanneRootPaneUI rootPaneUI, Window w );
    void uninstall( CezanneRootPaneUI rootPaneUI, Window w );
}
