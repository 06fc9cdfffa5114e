/*
 * Gives a JScrollPane the Cezanne look: the UI object builds a per-component context before the
 * basic installation runs, swaps in a scaling layout and removes look-and-feel viewport borders.
 * Both painting hooks refresh that context before painting, and its paint callback draws any
 * viewport border. A per-context scroll pane service is swapped in on each full style install and
 * can adjust the region state. The UI listens to the pane's own property changes to restyle the
 * pane and its viewport's Cezanne UI. A wrapped mouse wheel listener hides the vertical bar while
 * shift is held.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesScrollPane;
import de.torrito.cezanne.swing.scrollpane.CezanneScrollPaneService;
import de.torrito.cezanne.swing.scrollpane.ScalingScrollPaneLayout;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * Implementation of <tt>ScrollPaneUI</tt> for the Cezanne look and feel.
 * In particular it adds support to scrolling panes with scroll wheel and shift
 * down.
 */
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneScrollPaneUI extends BasicScrollPaneUI implements
                                                           CezanneUI<JScrollPane>,
                                                           CezannePropertiesScrollPane,
                                                           PropertyChangeListener {

    /**
     * Required by Java.
     *
     * @return new instance
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // Each call returns a new instance, so no state is shared between scroll panes.
        return new CezanneScrollPaneUI();
    }

    /**
     * Set in installUI and nulled in uninstallUI; getJComponent and getContext read through it, so
     * they only work while the UI is installed.
     */
    protected CezanneContext<JScrollPane> context;

    /**
     * Holds the layout replaced by ScalingScrollPaneLayout so uninstallDefaults can put it back;
     * it stays null when the pane had no layout before.
     */
    protected LayoutManager previousLayout;
    /**
     * Null until installStyle runs with onlyScale false; getRegionState checks for null, but
     * uninstallUI calls it directly.
     */
    protected CezanneScrollPaneService service;

    @Override
    public void installUI(JComponent c) {
        // The context must exist before super.installUI, because that call runs installDefaults
        // and installListeners, and both reach the pane through getJComponent, which reads the
        // context.
        context = CezanneUtil.createContextForComponentUI(this, (JScrollPane) c);

        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Super runs first, because uninstallDefaults still needs the context that is disposed and
        // cleared below.
        super.uninstallUI(c);
        service.uninstall(this);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(JScrollPane scrollPane) {
        // remove a UIResource viewport border so we do not experience the default rendering
        if (getJComponent().getViewportBorder() instanceof UIResource) {
            // Does not call super.installDefaults, so only the Cezanne style supplies borders and
            // colours.
            getJComponent().setViewportBorder(null);
        }

        // Only a missing layout or one installed by a look and feel is replaced; a layout the
        // application set itself is left in place.
        if (getJComponent().getLayout() == null ||
                getJComponent().getLayout() instanceof UIResource) {
            previousLayout = getJComponent().getLayout();
            getJComponent().setLayout(new ScalingScrollPaneLayout());
        }

        updateStyle();
    }

    @Override
    protected void uninstallDefaults(JScrollPane scrollPane) {
        // The layout is restored only when the ScalingScrollPaneLayout is still installed, so a
        // layout the application set after installation survives.
        getContext().resetLayout();

        // reset previous layout if necessary
        if (getJComponent().getLayout() instanceof ScalingScrollPaneLayout) {
            getJComponent().setLayout(previousLayout);
        }
        previousLayout = null;

        // remove UIResource viewport border
        if (getJComponent().getViewportBorder() instanceof UIResource) {
            getJComponent().setViewportBorder(null);
        }
    }

    @Override
    protected void installListeners(JScrollPane scrollPane) {
        super.installListeners(scrollPane);
        // Added after the basic listeners, and removed before them in uninstallListeners, so the
        // two methods undo each other in reverse order.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(JComponent scrollPane) {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners(scrollPane);
    }

    @Override
    public void installStyle(CezanneContext<JScrollPane> context, boolean initial, boolean onlyScale) {
        // TODO: no onlyScale support?!
        if (!onlyScale) {
            // The old service is uninstalled before the new one is fetched, so this UI is never
            // registered with two services at once.
            if (service != null) {
                service.uninstall(this);
            }
            service = SERVICE.get(context);
            service.install(this);
            // only reinstall action if not for initial installation of style
            if (!initial) {
                // Skipped on the initial install and rebuilt on later style changes, so the
                // bindings follow the newly installed service.
                uninstallKeyboardActions(getJComponent());
                installKeyboardActions(getJComponent());
            }
        }
    }

    @Override
    @UnclarifiedRequirement
    public JScrollPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JScrollPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        // Starts from the generic component state; the service, when present, may rewrite it, for
        // example to add scroll-pane-specific flags.
        int s = CezanneState.getComponentState(this);

        if (service != null) {
            s = service.adjustRegionState(this, s);
        }

        return s;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // A scroll pane region has no direction, unlike a separator.
        return null;
    }


    @Override
    public void update(Graphics g, JComponent component) {
        // Replaces ComponentUI.update's own opaque fill; update and paint differ only in the first
        // flag passed to paintBackground.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent component) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JScrollPane> context, Graphics g) {
        // Uses the scrollpane field inherited from BasicScrollPaneUI, which its installUI sets,
        // and paints the viewport border inside the bounds the pane reports for it.
        Border viewportBorder = scrollpane.getViewportBorder();
        if (viewportBorder != null) {
            Rectangle r = scrollpane.getViewportBorderBounds();
            viewportBorder.paintBorder(scrollpane, g, r.x, r.y, r.width,
                    r.height);
        }
    }

    /**
     * Read only by propertyChange, as a property name that triggers a relayout and repaint when
     * the shared handler did not take the event.
     */
    private static final String ownPropertyName;

    // the property name is stored XOR-encoded and decoded once here
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        ownPropertyName = new String(chars).intern();
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // The shared handler gets the first chance; only when it declines is the event's name
        // compared with ownPropertyName.
        if (CezanneUtil.handlePropertyChange(pce, context)) {
            updateStyle();
        } else if (ownPropertyName.equals(pce.getPropertyName())) {
            // in particular this have been done to cause revalidate and repaint
            scrollpane.revalidate();
            scrollpane.repaint();
        }
    }

    @Override
    public boolean updateStyle() {
        // Only the pane's own change flag is returned; the viewport's result is ignored.
        boolean changed = context.updateStyle();

        // The viewport is restyled with the pane so their styling stays in step; a viewport
        // without a Cezanne UI is skipped.
        CezanneUI cezanneUi = CezanneUtil.getCezanneUI(scrollpane.getViewport());
        if (cezanneUi != null) {
            cezanneUi.updateStyle();
        }

        return changed;
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing uses the context's area instead of the plain component bounds.
        return getContext().isInsideArea(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    protected void syncScrollPaneWithViewport() {
        // when a viewport for a right-aligned scrollpane is sized, it
        // doesn't automatically scroll to the end. This is handled here.
        JViewport viewport = scrollpane.getViewport();
        LayoutManager vpLayout = viewport.getLayout();
        if (vpLayout instanceof RightAlignedViewportLayout) {
            ((RightAlignedViewportLayout)vpLayout).updateRightAlignment(viewport);
        }
    
        // The right alignment is updated first, so that when super copies the viewport position
        // into the scroll bar models it sees the adjusted position.
        super.syncScrollPaneWithViewport();
    }

    /**
     * Wraps the default mouse wheel listener so that it respects the shift
     * key. Everything else is delegated to the wrapped instance.
     *
     * @return a mouse wheel listener that considers the shift key
     */
    @Override
    protected MouseWheelListener createMouseWheelListener() {
        return new ShiftWheelListener(this, super.createMouseWheelListener());
    }

    protected class ShiftWheelListener implements MouseWheelListener {

        /**
         * The outer UI is passed in explicitly and used to reach the pane at event time.
         */
        protected CezanneScrollPaneUI scrollPaneUI;
        protected MouseWheelListener delegate;

        public ShiftWheelListener(CezanneScrollPaneUI scrollPaneUI, MouseWheelListener delegate) {
            this.scrollPaneUI = scrollPaneUI;
            this.delegate = delegate;
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
            // Stays false when shift is up or there is no vertical bar, so the finally block then
            // leaves visibility untouched.
            boolean wasVisible = false;

            JScrollBar scrollbar = null;
            // in shift mode the vertical scrollbar is hidden while the delegate handles the event
            if (mouseWheelEvent.isShiftDown()) {
                scrollbar = scrollPaneUI.getJComponent().getVerticalScrollBar();
                if (scrollbar != null) {
                    wasVisible = scrollbar.isVisible();
                    // The bar is hidden only while the wrapped listener runs, so that listener
                    // does not pick the vertical bar to scroll.
                    scrollbar.setVisible(false);
                }
            }
            try {
                delegate.mouseWheelMoved(mouseWheelEvent);
            } finally {
                // Runs even if the wrapped listener throws; a bar that was already hidden stays
                // hidden.
                if (wasVisible && scrollbar != null) {
                    scrollbar.setVisible(true);
                }
            }
        }
    }

}
