// Stand-in for JIDE's commercial docking framework class com.jidesoft.docking.AutoHideContainer, written from this
// project's callers (de.torrito.cezanne.jide.ui.CezanneJideDockableFrameAUI, DockingPanelUI); not shipped with
// the product.
package com.jidesoft.docking;

import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Component;

/**
 * The side pane that holds the buttons of the frames auto-hidden at one side.
 */
public class AutoHideContainer extends SidePane {

    private static final long serialVersionUID = 1L;

    /**
     * @param side the side, a {@link javax.swing.SwingConstants} value
     */
    public AutoHideContainer(int side) {
        super(side);
    }

    /**
     * @param component a frame
     * @return the item that stands for the frame, or null
     */
    public SidePaneItem getSidePaneItem(Component component) {
        for (SidePaneGroup group : getGroups()) {
            SidePaneItem item = group.getSidePaneItem(component);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
