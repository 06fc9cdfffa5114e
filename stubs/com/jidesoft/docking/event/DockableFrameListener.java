// Stand-in for JIDE's commercial docking framework interface com.jidesoft.docking.event.DockableFrameListener,
// written from this project's callers (de.torrito.cezanne.jide.ui.DockingPanelUI); not shipped with the product.
package com.jidesoft.docking.event;

import java.util.EventListener;

/**
 * Listens to the auto-hide events of dockable frames.
 */
public interface DockableFrameListener extends EventListener {

    /** @param event an auto-hidden frame is being shown */
    void dockableFrameAutohideShowing(DockableFrameEvent event);

    /** @param event a frame was auto-hidden */
    void dockableFrameAutohidden(DockableFrameEvent event);
}
