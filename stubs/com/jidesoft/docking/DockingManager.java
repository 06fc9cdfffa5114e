// Stand-in for JIDE's commercial docking framework interface com.jidesoft.docking.DockingManager, written from this
// project's callers (de.torrito.cezanne.jide.ui.DockingPanelUI, CezanneJideDockableFrameAUI,
// CezanneSidePaneRenderer); not shipped with the product.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

/**
 * Manages the dockable frames of a window.
 */
public interface DockingManager {

    /**
     * @param side the side (1, 2, 4 or 8)
     * @return the container of the frames auto-hidden at that side
     */
    AutoHideContainer getAutoHideContainer(int side);

    /** @param l a listener for the frames' events */
    void addDockableFrameListener(DockableFrameListener l);

    /** @param l a listener for the frames' events */
    void removeDockableFrameListener(DockableFrameListener l);

    /** @return the key of the active frame, or null */
    String getActiveFrameKey();

    /** @return the key of the auto-hidden frame being shown, or null */
    String getAutohideShowingFrame();

    /**
     * @param key the key of a frame
     * @return the docking state of that frame
     */
    DockContext getContextOf(String key);
}
