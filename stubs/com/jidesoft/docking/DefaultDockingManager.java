// Stand-in for JIDE's commercial docking framework class com.jidesoft.docking.DefaultDockingManager, written from
// this project's callers (de.torrito.cezanne.jide.ui.DockingPanelUI, CezanneSidePaneRenderer); not shipped with
// the product.
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A docking manager: the main panel, one auto-hide container per side, the frames' docking states and listeners.
 */
public class DefaultDockingManager implements DockingManager {

    private final MainPanel mainPanel;
    private final Map<Integer, AutoHideContainer> autoHideContainers = new HashMap<>();
    private final Map<String, DockContext> contexts = new HashMap<>();
    private final List<DockableFrameListener> listeners = new CopyOnWriteArrayList<>();
    private String activeFrameKey;
    private String autohideShowingFrame;

    /**
     * Creates a manager with its main panel and an auto-hide container for each side (1 north, 2 south, 4 east,
     * 8 west).
     */
    public DefaultDockingManager() {
        mainPanel = new MainPanel(this);
        autoHideContainers.put(1, new AutoHideContainer(SwingConstants.NORTH));
        autoHideContainers.put(2, new AutoHideContainer(SwingConstants.SOUTH));
        autoHideContainers.put(4, new AutoHideContainer(SwingConstants.EAST));
        autoHideContainers.put(8, new AutoHideContainer(SwingConstants.WEST));
    }

    /** @return the main panel */
    public MainPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public AutoHideContainer getAutoHideContainer(int side) {
        return autoHideContainers.get(side);
    }

    @Override
    public void addDockableFrameListener(DockableFrameListener l) {
        listeners.add(l);
    }

    @Override
    public void removeDockableFrameListener(DockableFrameListener l) {
        listeners.remove(l);
    }

    @Override
    public String getActiveFrameKey() {
        return activeFrameKey;
    }

    /** @param activeFrameKey the key of the active frame */
    public void setActiveFrameKey(String activeFrameKey) {
        this.activeFrameKey = activeFrameKey;
    }

    @Override
    public String getAutohideShowingFrame() {
        return autohideShowingFrame;
    }

    /** @param autohideShowingFrame the key of the auto-hidden frame being shown */
    public void setAutohideShowingFrame(String autohideShowingFrame) {
        this.autohideShowingFrame = autohideShowingFrame;
    }

    @Override
    public DockContext getContextOf(String key) {
        DockContext context = contexts.get(key);
        if (context == null) {
            context = new DockContext();
            contexts.put(key, context);
        }
        return context;
    }

    /**
     * The panel that holds the docked frames and the workspace.
     */
    public static class MainPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final transient DockingManager dockingManager;

        /**
         * @param dockingManager the manager this panel belongs to
         */
        public MainPanel(DockingManager dockingManager) {
            super();
            this.dockingManager = dockingManager;
            updateUI();
        }

        /** Installs the look and feel's UI once the panel knows its manager. */
        @Override
        public void updateUI() {
            if (dockingManager != null) {
                super.updateUI();
            }
        }

        /** @return the manager this panel belongs to */
        public DockingManager getDockingManager() {
            return dockingManager;
        }
    }
}
