/*
 * Attached UI that styles a scroll pane around a JIDE SidePane as the side pane region, with its
 * direction taken from the viewed pane on every query.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.SidePane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

@CodeGroup(value={"cezanne-jide-common", "cezanne-jide-dock"})
public class SidePaneViewportUI extends AbstractAttachedUI<JScrollPane> {
    public SidePaneViewportUI(JScrollPane jScrollPane) {
        super(jScrollPane, VersatileRegions.SIDE_PANE);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Recomputed on each call; it returns null when there is no viewport or the view is not a
        // SidePane, and otherwise the direction of the pane's attached side.
        JViewport vp = getJComponent().getViewport();
        if (vp == null) {
            return null;
        }
        Component c = vp.getView();
        if ((c instanceof SidePane) == false) {
            return null;
        }
        SidePane sp = (SidePane)c;
        return CezanneDirection.fromSide(sp.getAttachedSide());
    }
    
    // Left empty, so style installs change nothing on the scroll pane.
    @Override
    public void installStyle(CezanneContext<JScrollPane> context, boolean init, boolean lock) {
    }
    
    @Override
    protected void onUninstalled() {
        // skips the default detach
    }
}
