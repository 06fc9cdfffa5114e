// Stand-in for JIDE's commercial docking framework class com.jidesoft.docking.event.DockableFrameEvent, written
// from this project's callers (de.torrito.cezanne.jide.ui.DockingPanelUI, a parameter type only); not shipped with
// the product.
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.util.EventObject;

/**
 * An event of a dockable frame.
 */
public class DockableFrameEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param source the frame
     */
    public DockableFrameEvent(DockableFrame source) {
        super(source);
    }
}
