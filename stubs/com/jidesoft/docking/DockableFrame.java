// Stand-in for JIDE's commercial docking framework class com.jidesoft.docking.DockableFrame, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideDockableFrameAUI, CezanneSidePaneRenderer); not shipped
// with the product.
package com.jidesoft.docking;

import javax.swing.JPanel;

/**
 * A frame that a {@link DockingManager} docks, floats and auto-hides, known by its key.
 */
public class DockableFrame extends JPanel {

    private static final long serialVersionUID = 1L;

    private final String key;
    private DockingManager dockingManager;

    /**
     * @param key the key of the frame
     */
    public DockableFrame(String key) {
        super();
        this.key = key;
    }

    /** @return the key of the frame */
    public String getKey() {
        return key;
    }

    /** @return the docking manager of the frame, or null */
    public DockingManager getDockingManager() {
        return dockingManager;
    }

    /** @param dockingManager the docking manager of the frame */
    public void setDockingManager(DockingManager dockingManager) {
        this.dockingManager = dockingManager;
    }
}
