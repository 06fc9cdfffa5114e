/*
 * Installs the desktop-pane look and feel, binding the pane to a CezanneContext that handles
 * styling, background painting and hit testing. installUI creates the context before the
 * superclass install runs. The superclass install then calls installDefaults,
 * installDesktopManager and installListeners, and all of them reach the pane through the context.
 * When USE_ICON_BAR is set, desktop icons move from the pane into a DesktopIconBar on a layer
 * above the palette layer, and a FrameDesktopManager bound to that bar takes over the pane. The
 * delegate also listens to the pane's own property changes, to restyle itself and to reposition
 * the bar.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesDesktopPane;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneDesktopPaneUI extends BasicDesktopPaneUI implements CezanneUI<JDesktopPane>, CezannePropertiesDesktopPane, PropertyChangeListener {
    /**
     * Set by installUI and cleared by uninstallUI. getJComponent, getContext and updateStyle all
     * go through it, so none of them work outside that span.
     */
    protected CezanneContext<JDesktopPane> context;

    /**
     * Non-null only between installIconPanel and uninstallIconPanel. It stays null when the icon
     * bar is disabled, which is why the listener and property methods check it.
     */
    protected DesktopIconBar iconPanel;
    /**
     * The manager the pane had before installDesktopManager replaced it, kept so that
     * uninstallDesktopManager can put it back. It is nulled on every uninstall.
     */
    protected DesktopManager defaultDesktopManager;

    /**
     * Computed once, when the class loads, and compared in propertyChange against each event's
     * property name.
     */
    private static final String watchedPropertyName;

    // Decodes the property name watched by the icon bar.
    static {
        // Each character is XOR-ed in place with one of five keys, picked by its index modulo 5.
        // The resulting string is interned and stored.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        if (length <= 1 && length > 0) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 108;
                            break;
                        case 1:
                            key = 32;
                            break;
                        case 2:
                            key = 69;
                            break;
                        case 3:
                            key = 43;
                            break;
                        default:
                            key = 93;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if ((end = end) != 0) {
                        break;
                    }
                    target = buffer;
                    position = end;
                }
                done = 1;
                continue;
            }
            if ((end = end) <= index) {
                String decoded = new String(buffer).intern();
                int remaining = end;
                watchedPropertyName = decoded;
                break;
            }
            done = 0;
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneDesktopPaneUI();
    }

    @Override
    public void installUI(final JComponent c) {
        // The context must exist before super.installUI, because the superclass install calls
        // installDefaults and the other hooks, which reach the pane through it.
        this.context = CezanneUtil.createContextForComponentUI(this, (JDesktopPane)c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // The superclass teardown runs first, because uninstallDefaults and
        // uninstallDesktopManager still need the context. Only then is the context disposed and
        // dropped.
        super.uninstallUI(c);
        this.context.dispose();
        this.context = null;
    }
    @Override
    protected void installDefaults() {
        final JDesktopPane c = getJComponent();

        final LayoutManager layout = c.getLayout();
        // A null or UIResource layout means none was set by the application, so only then is
        // DesktopPaneLayout installed. A layout the application set is kept.
        if (layout == null || layout instanceof UIResource) {
            c.setLayout(new DesktopPaneLayout());
        }

        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        final JDesktopPane c = getJComponent();

        final LayoutManager layout = c.getLayout();
        if (layout == null || layout instanceof UIResource) {
            // Mirrors installDefaults: only a layout from a UI delegate is removed, and an
            // application layout stays in place.
            c.setLayout(null);
        }

        getContext().resetLayout();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Lets propertyChange see every property change of the pane.
        this.desktop.addPropertyChangeListener(this);

        // Swing's basic install runs installDesktopManager before installListeners, so the bar
        // already exists here when it is enabled. The bar then follows resizes and added or
        // removed children.
        if (this.iconPanel != null) {
            this.desktop.addComponentListener(this.iconPanel);
            this.desktop.addContainerListener(this.iconPanel);
        }
    }

    @Override
    protected void uninstallListeners() {
        // Runs before uninstallDesktopManager sets iconPanel to null, so the same bar instance
        // that was added is the one removed.
        if (this.iconPanel != null) {
            this.desktop.removeComponentListener(this.iconPanel);
            this.desktop.removeContainerListener(this.iconPanel);
        }

        this.desktop.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(
        final CezanneContext<JDesktopPane> context,
        final boolean initial,
        final boolean onlyScale) {

        // Only style changes that are neither initial nor scale-only rebuild the keyboard actions,
        // by removing and reinstalling them.
        if (!onlyScale) {
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
        }
    }

    @Override
    @UnclarifiedRequirement
    public JDesktopPane getJComponent() {
        return this.context.getComponent();
    }

    @Override
    public CezanneContext<JDesktopPane> getContext() {
        return this.context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // The desktop pane has no region direction.
        return null;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // update and paint both refresh the context before painting the background. They differ
        // only in the second flag, which is true here and false in paint.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    /**
     * Left empty; painting goes through update and paint above.
     */
    @Override
    public void paint(final CezanneContext<JDesktopPane> context, final Graphics g) {
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        // Restyles only when the context reports that the change concerns styling. The bar check
        // below runs either way.
        if (CezanneUtil.handlePropertyChange(pce, this.context)) {
            updateStyle();
        }

        if (this.iconPanel != null) {
            // The bar is repositioned only for the one watched property, and only while a bar
            // exists.
            if (CezanneStrings.equals(CezanneDesktopPaneUI.watchedPropertyName, pce.getPropertyName())) {
                this.iconPanel.updatePosition();
            }
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing uses the context's area, so points outside it do not count as inside the
        // pane.
        return getContext().isInsideArea(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return this.context.updateStyle();
    }

    @Override
    protected void installDesktopManager() {
        // Reads the flag from the context, which installUI has already created.
        if (CezanneDesktopPaneUI.USE_ICON_BAR.get(getContext()).booleanValue()) {
            installIconPanel();
            // Records the pane's current manager before any replacement. If that manager is
            // already a FrameDesktopManager, it is kept as it is.
            this.desktopManager = this.defaultDesktopManager = this.desktop.getDesktopManager();
            if (!(this.desktopManager instanceof FrameDesktopManager)) {
                this.desktopManager = new FrameDesktopManager(this.iconPanel);
                this.desktop.setDesktopManager(this.desktopManager);
            }
        } else {
            super.installDesktopManager();
        }
    }

    @Override
    protected void uninstallDesktopManager() {
        // Restores only a saved manager that was not a UIResource. It does so only if the pane's
        // current manager is null or a UIResource, so a manager the application set in the
        // meantime is kept.
        if (this.defaultDesktopManager != null &&
            !(this.defaultDesktopManager instanceof UIResource)) {

            this.desktopManager = this.desktop.getDesktopManager();
            if (this.desktopManager == null || this.desktopManager instanceof UIResource) {
                this.desktop.setDesktopManager(this.defaultDesktopManager);
            }
        }

        // Cleared so that the next install records the manager afresh.
        this.defaultDesktopManager = null;
        super.uninstallDesktopManager();
        // Runs after the superclass teardown, once the pane's manager is settled.
        uninstallIconPanel();
    }

    /**
     * Builds the bar from the current children. A desktop icon counts directly, and an internal
     * frame contributes its desktop icon. Each icon leaves the pane and joins the bar, and its
     * frame gets the bar as a component listener.
     */
    protected void installIconPanel() {
        this.iconPanel = new DesktopIconBar();
        final Component[] children = this.desktop.getComponents();
        Component child;
        JInternalFrame.JDesktopIcon currentIcon;
        for (int posChild = 0; posChild < children.length; posChild ++) {
            child = children[posChild];
            currentIcon = null;
            if (child instanceof JInternalFrame.JDesktopIcon) {
                currentIcon = (JInternalFrame.JDesktopIcon) child;
            } else if (child instanceof JInternalFrame) {
                currentIcon = ((JInternalFrame)child).getDesktopIcon();
            }
            if (currentIcon != null) {
                if (currentIcon.getParent() == this.desktop) {
                    this.desktop.remove(currentIcon);
                }
                // Avoids handling an icon twice. For example, if both a frame and its icon are
                // children, the first visit moves the icon, and on the second visit its parent is
                // already the bar, so nothing happens.
                if (currentIcon.getParent() != this.iconPanel) {
                    this.iconPanel.add(currentIcon);
                    currentIcon.getInternalFrame().addComponentListener(this.iconPanel);
                }
            }
        }
        this.iconPanel.setBackground(this.desktop.getBackground());
        // The boxed Integer picks the JLayeredPane layer. PALETTE_LAYER is 100, so the bar sits on
        // layer 101, above palettes.
        this.desktop.add(this.iconPanel, new Integer(JLayeredPane.PALETTE_LAYER.intValue() + 1));

        // The position is only computed here if the pane is on screen.
        if (this.desktop.isShowing()) {
            this.iconPanel.updatePosition();
        }
    }

    protected void uninstallIconPanel() {
        // Nothing to undo when the bar was never installed.
        if (this.iconPanel == null) return;

        final Component[] icons = this.iconPanel.getComponents();
        JInternalFrame.JDesktopIcon currentIcon;
        for (int pos = 0, len = icons.length; pos < len; pos ++) {
            // The cast relies on the bar holding only desktop icons, which are all that
            // installIconPanel adds.
            currentIcon = (JInternalFrame.JDesktopIcon)icons[pos];
            this.iconPanel.remove(currentIcon);

            // Restore to original state
            currentIcon.setPreferredSize(null);

            final JInternalFrame frame = currentIcon.getInternalFrame();
            // Only icons of frames that are still iconified go back onto the pane. The others stay
            // detached, because their frames are shown.
            if (frame.isIcon()) {
                this.desktop.add(currentIcon);
            }
            frame.removeComponentListener(this.iconPanel);
        }

        this.desktop.remove(this.iconPanel);
        // Cleared so the listener and property methods skip the bar from now on.
        this.iconPanel = null;
    }
}
