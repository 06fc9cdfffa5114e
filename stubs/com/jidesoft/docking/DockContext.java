// Stand-in for JIDE's commercial docking framework class com.jidesoft.docking.DockContext, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneSidePaneRenderer, through DockingManager.getContextOf);
// not shipped with the product.
package com.jidesoft.docking;

/**
 * The docking state of a dockable frame.
 */
public class DockContext {

    private boolean autohideShowing;

    /** @return whether the frame is auto-hidden and being shown */
    public boolean isAutohideShowing() {
        return autohideShowing;
    }

    /** @param autohideShowing whether the frame is auto-hidden and being shown */
    public void setAutohideShowing(boolean autohideShowing) {
        this.autohideShowing = autohideShowing;
    }
}
