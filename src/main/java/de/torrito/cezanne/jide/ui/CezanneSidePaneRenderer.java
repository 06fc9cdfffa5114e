/*
 * Attaches a Cezanne renderer to a JIDE SidePane and keeps one sub-region state per side pane
 * item, through which each item is painted. Installing swaps in a layout whose invalidation
 * rebuilds the item-to-state map. That rebuild reuses the states of items still present and
 * disposes the states of items that are gone. Mouse events record the hovered and pressed item,
 * and each change queues a SidePaneRefreshTask on the event thread. That task calls refreshStates,
 * which merges hover, press, the docking manager's active frame and its showing auto-hide frame
 * into each item's region state, and repaints only when some state changed.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.plaf.SidePaneUI;
import com.jidesoft.swing.SidePane;
import com.jidesoft.swing.SidePaneGroup;
import com.jidesoft.swing.SidePaneItem;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@CodeGroup(value={"cezanne-jide-common", "cezanne-jide-dock"})
public class CezanneSidePaneRenderer extends AbstractAttachedUI<SidePane> {
    // Null until the first layout invalidation; syncItemStates replaces the whole map instead of
    // editing it, so readers always see a complete snapshot.
    protected Map<SidePaneItem, SubRegionUIBase<CezanneSidePaneRenderer, SidePane>> itemStates;
    protected SidePaneMouseHandler mouseHandler;
    // Kept as Object and cast to DockingManager in refreshStates; it is looked up lazily from the
    // enclosing main panel and cached once found.
    protected Object dockingManager;
    // The mouse handlers clear one of hoveredItem and pressedItem whenever they set the other, so
    // at most one of the two is non-null after any mouse event.
    protected SidePaneItem hoveredItem;
    protected SidePaneItem pressedItem;
    
    // Sends every mouse and motion event to hoverAt, pressAt or releaseAt; exiting passes a null
    // point so that no item stays hovered.
    protected class SidePaneMouseHandler extends MouseAdapter {
        @Override
        public void mouseEntered(MouseEvent e) {
            hoverAt(e.getPoint());
        }
        @Override
        public void mouseExited(MouseEvent e) {
            hoverAt((Point)null);
        }
        @Override
        public void mouseMoved(MouseEvent e) {
            hoverAt(e.getPoint());
        }
        @Override
        public void mouseDragged(MouseEvent e) {
            hoverAt(e.getPoint());
        }
        @Override
        public void mousePressed(MouseEvent e) {
            pressAt(e.getPoint());
        }
        @Override
        public void mouseReleased(MouseEvent e) {
            releaseAt(e.getPoint());
        }
    }
    
    // Because invalidation also resyncs item states, the map follows groups and items added to or
    // removed from the pane whenever it is invalidated.
    protected class SidePaneLayout extends BorderLayout {
        private static final long serialVersionUID = 1L;
        
        @Override
        public void invalidateLayout(Container target) {
            super.invalidateLayout(target);
            syncItemStates();
        }
    }
    
    public CezanneSidePaneRenderer(SidePane sidePane) {
        super(sidePane, CezanneSwingRegions.PANEL);
    }
    
    // The cast throws ClassCastException for any component that is not a SidePane.
    public static void install(JComponent jComponent) {
        SidePane sp = (SidePane)jComponent;
        CezanneUtil.attachUIExact(sp, new CezanneSidePaneRenderer(sp));
    }

    // Left empty, so style installs and relocks change nothing on the pane itself.
    @Override
    public void installStyle(CezanneContext<SidePane> context, boolean init, boolean lock) {
    }

    @Override
    protected void onInstalled() {
        super.onInstalled();

        final SidePane sp = getJComponent();
        // The custom layout has to be in place before the pane is first invalidated, otherwise
        // itemStates is never built and paintItem draws nothing.
        sp.setLayout(new SidePaneLayout());
        
        // The region direction follows the side the pane is attached to; it is set only here, at
        // install time.
        setRegionDirection(CezanneDirection.fromSide(sp.getAttachedSide()));
    }
    
    @Override
    protected void onUninstalled() {
        final SidePane sp = getJComponent();
        // Dropping the SidePaneLayout means later invalidations no longer resync item states.
        sp.setLayout(null);
    }
    
    @Override
    protected void addPropertyListener() {
        super.addPropertyListener();
         
        // The handler is created here and nulled in removePropertyListener, so removal must use
        // this same instance before it is dropped.
        mouseHandler = new SidePaneMouseHandler();
        final SidePane sp = getJComponent();
        sp.addMouseListener(mouseHandler);
        sp.addMouseMotionListener(mouseHandler);
    }
    
    @Override
    protected void removePropertyListener() {
        final SidePane sp = getJComponent();
        sp.removeMouseListener(mouseHandler);
        sp.removeMouseMotionListener(mouseHandler);
        mouseHandler = null;
        
        super.removePropertyListener();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        CezanneUtil.handlePropertyChange(e, context);
    }

    // Example: the groups hold items A and B, and the old map held B and C. B keeps its existing
    // state, A gets a new state that is updated once, and C's leftover state is disposed.
    protected void syncItemStates() {
        final Map<SidePaneItem,SubRegionUIBase<CezanneSidePaneRenderer, SidePane>> origItemStates = itemStates;
        
        itemStates = new HashMap<SidePaneItem,SubRegionUIBase<CezanneSidePaneRenderer, SidePane>>();

        final SidePane sp = getJComponent();
        
        for (Object o : sp.getGroups()) {
            SidePaneGroup group = (SidePaneGroup)o;
            for (Object p : group) {
                SidePaneItem item = (SidePaneItem)p;
                SubRegionUIBase<CezanneSidePaneRenderer, SidePane> itemState = null;
                if (origItemStates != null) {
                    // Removing instead of getting leaves in the old map only the items no longer
                    // found in any group, and those are the ones disposed below.
                    itemState = origItemStates.remove(item);
                }
                if (itemState == null) {
                    itemState = new SubRegionUIBase<CezanneSidePaneRenderer, SidePane>(this, VersatileRegions.SIDE_PANE_ITEM);
                    itemState.update();
                }
                itemStates.put(item, itemState);
            }
        }
        
        if (origItemStates != null) {
            for (SubRegionUIBase<CezanneSidePaneRenderer, SidePane> itemState : origItemStates.values()) {
                itemState.dispose();
            }
        }
    }
    
    // An item added since the last invalidation has no state yet and is skipped silently;
    // otherwise the item's bounds are copied into its state so that the region paints at that
    // rectangle.
    public void paintItem(Graphics g, SidePane p, SidePaneItem item, Rectangle position, int index) {
        if (itemStates == null) {
            return; // not yet laid out
        }
        SubRegionUIBase<CezanneSidePaneRenderer, SidePane> itemState = itemStates.get(item);
        if (itemState == null) {
            return;
        }
        itemState.copyRegionBounds(position);
        itemState.paintRegion(g);
    }
    protected void hoverAt(Point point) {
        hoveredItem = this.itemAt(point);
        pressedItem = null;
        scheduleRefresh();
    }
    // Pressing clears the hover, so a pressed item carries only the pressed bit from the mouse.
    protected void pressAt(Point point) {
        hoveredItem = null;
        pressedItem = this.itemAt(point);
        scheduleRefresh();
    }
    // Releasing restores the hover at the release point, whether or not it is the item that was
    // pressed.
    protected void releaseAt(Point point) {
        hoveredItem = this.itemAt(point);
        pressedItem = null;
        scheduleRefresh();
    }
    public void scheduleRefresh() {
        // Deferred with invokeLater, so the recomputation runs on the event thread after the
        // current event. Several quick events queue several refreshes, and each one reads the
        // fields as they are at run time.
        SwingUtilities.invokeLater(new SidePaneRefreshTask(this));
    }
    // A null point yields null; otherwise the SidePaneUI maps the point to an item index and then
    // the index to an item.
    protected SidePaneItem itemAt(Point point) {
        SidePaneItem onItem = null;
        if (point!=null) {
            final SidePane sp = getJComponent();
            SidePaneUI spUI = (SidePaneUI)sp.getUI();
            int overIndex = spUI.getSelectedItemIndex(point);
            onItem = spUI.getItemForIndex(overIndex);
        }
        return onItem;
    }
    // Recomputes every item's state from the current hover and press fields and the docking
    // manager's keys.
    protected void refreshStates() {
        if (itemStates == null) {
            return;
        }
        String activeKey = null;
        String autoHideKey = null;
        try {
            DockingManager dm = (DockingManager)dockingManager;
            if (dm == null) {
                DefaultDockingManager.MainPanel mainPanel = (DefaultDockingManager.MainPanel)SwingUtilities.getAncestorOfClass(DefaultDockingManager.MainPanel.class, getJComponent());
                if (mainPanel != null) {
                    dm = mainPanel.getDockingManager();
                    dockingManager = dm;
                }
            }            
            if (dm != null) {
                activeKey = dm.getActiveFrameKey();
                autoHideKey = dm.getAutohideShowingFrame();
                if (autoHideKey != null) {
                    // The auto-hide key is dropped unless its context still reports it as showing,
                    // so a frame whose auto-hide has closed is not marked pressed.
                    if (!dm.getContextOf(autoHideKey).isAutohideShowing()) {
                        autoHideKey = null;
                    }
                }
            }
        } catch (Throwable t) {
            // keep the keys found so far
        }
        boolean dirty = false;
        for (Map.Entry<SidePaneItem, SubRegionUIBase<CezanneSidePaneRenderer, SidePane>> entry : itemStates.entrySet()) {
            SidePaneItem item = entry.getKey();
            SubRegionUIBase<CezanneSidePaneRenderer, SidePane> itemState = entry.getValue();
            int state = itemState.getRegionState();
            // clear the hover (0x02), press (0x04) and active (0x10) bits
            int stateOverride = state & ~(CezanneState.ROLLOVER | CezanneState.PRESSED | CezanneState.SELECTED);
            if (hoveredItem == item) {
                stateOverride |= CezanneState.ROLLOVER;
            }
            if (pressedItem == item) {
                stateOverride |= CezanneState.PRESSED;
            }
            Component c = item.getComponent();
            try {
                if (c instanceof DockableFrame) {
                    DockableFrame frame = (DockableFrame)c;
                    String key = frame.getKey();
                    if (CezanneStrings.equals(key, activeKey)) {
                        stateOverride |= CezanneState.SELECTED;
                    }
                    if (CezanneStrings.equals(key, autoHideKey)) {
                        // A showing auto-hide frame gets the same PRESSED bit as a mouse press.
                        stateOverride |= CezanneState.PRESSED;
                    }
                }
            } catch (Throwable t) {
                // keep the state computed so far
            }
            // Only changed states are written, and the pane is repainted once after the loop
            // rather than once per item.
            if (state != stateOverride) {
                itemState.setRegionState(stateOverride);
                dirty = true;
            }
        }
        if (dirty) {
            getJComponent().repaint();
        }
    }
}
