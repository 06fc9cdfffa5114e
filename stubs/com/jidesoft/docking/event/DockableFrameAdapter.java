// Stand-in for JIDE's commercial docking framework class com.jidesoft.docking.event.DockableFrameAdapter, written
// from this project's callers (de.torrito.cezanne.jide.ui.DockingPanelUI); not shipped with the product.
package com.jidesoft.docking.event;

/**
 * A {@link DockableFrameListener} that does nothing.
 */
public class DockableFrameAdapter implements DockableFrameListener {

    @Override
    public void dockableFrameAutohideShowing(DockableFrameEvent event) {
    }

    @Override
    public void dockableFrameAutohidden(DockableFrameEvent event) {
    }
}
