/*
 * A Swing root-pane UI delegate that can replace the native window frame with its own title pane
 * when the look and feel supports decorations and the root pane asks for a decoration style;
 * otherwise it only paints the styled background. installUI resolves the parent Window, puts in
 * the title layout and a title pane where needed, and creates a WindowBackgroundManager.
 * uninstallUI undoes these steps and disposes the context last. Property changes add or remove the
 * title pane and move listeners when the window changes. One shared window listener sends open,
 * activation and deiconify events back to the delegate of the affected window, which keeps the
 * window, icon-owner and active-state fields in step.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.swing.properties.CezannePropertiesRootPane;
import de.torrito.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.torrito.cezanne.swing.rootpane.RootPaneLayout;
import de.torrito.cezanne.swing.rootpane.WindowBackgroundManager;
import de.torrito.cezanne.swing.rootpane.WindowDecorationInstaller;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * The UI implementation for JRootPane, with support for custom window decorations.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRootPaneUI extends BasicRootPaneUI implements CezanneUI<JRootPane>, CezannePropertiesRootPane {

    /** Whether the border of a decorated window is painted. */
    protected static final BooleanProperty borderPaintedStyle = new BooleanProperty("borderPainted", true);

    /**
     * Strings set by the static block. Entries 0 to 3 are compared with property names in
     * propertyChange, 4 and 5 build the installStyle error message, and 6 to 13 are the component
     * names set by updateWindowStyleName.
     */
    private static final String[] styleKeys;

    /** One entry per window decoration style, the first one (no decoration) is null. */
    protected static final String[] decorationStyleNames;

    /** Size of the area of the window decoration (title bar and frame) the mouse handler watches. */
    protected static final DimensionProperty decorationSizeStyle = new DimensionProperty("decorationSize", 0, null);

    /** Whether the title pane lies below the content in z-order (excludes {@link #iconVisibleStyle}). */
    protected static final BooleanProperty titleVisibleStyle = new BooleanProperty("titlePaneLowered", false);

    /** Whether the title pane lies above the content in z-order (excludes {@link #titleVisibleStyle}). */
    protected static final BooleanProperty iconVisibleStyle = new BooleanProperty("titlePaneRaised", false);

    /** Whether the style lets the root pane decorate its window. */
    protected static final BooleanProperty decorationsEnabledStyle = new BooleanProperty("decorationsEnabled", false);

    /** Whether the title pane lies at the top of the window, else at its bottom. */
    protected static final BooleanProperty titleAtTopStyle = new BooleanProperty("titleAtTop", true);

    /** Images ({@link java.awt.Image} or CezanneImage) the window gets as its icons. */
    protected static final CezanneProperty<Object[]> iconImagesStyle = new CezanneProperty<Object[]>("iconImages", Object[].class, (Object[]) null);

    /** Whether the root pane is repainted when its window is activated or deactivated. */
    protected static final BooleanProperty repaintOnActivationStyle = new BooleanProperty("repaintOnActivation", false);

    static {
        // Fills two arrays one slot per pass of the loop below. The first array has 14 entries and
        // becomes styleKeys; the second has 9 entries with slot 0 left null and becomes
        // decorationStyleNames.
        String[] table = new String[14];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        // next picks what the switch does with each finished value. Starting at -1 sends the first
        // value through the default branch into slot 0, which then hands over to step 0 for slot
        // 1.
        int next = -1;
        String[] keys = null;
        decode: while (true) {
            int step = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // Phase 0 transforms one character of the buffer and phase 1 checks whether every
            // character is done. A one-character input starts in phase 0; any other length starts
            // with the check.
            if (length <= 1 && length > 0) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        // Each character is combined by XOR with one of five keys, chosen by its
                        // position modulo 5.
                        switch (pos % 5) {
                            case 0:
                                key = 17;
                                break;
                            case 1:
                                key = 6;
                                break;
                            case 2:
                                key = 9;
                                break;
                            case 3:
                                key = 66;
                                break;
                            default:
                                key = 34;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once pos has reached the end, the buffer becomes an interned string stored in
                // target[slot]. The case for the current step then sets the next slot, input and
                // step.
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = table;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = table;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = table;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            target = table;
                            slot = 10;
                            encoded = "";
                            next = 9;
                            continue decode;
                        case 9:
                            target[slot] = value;
                            target = table;
                            slot = 11;
                            encoded = "";
                            next = 10;
                            continue decode;
                        case 10:
                            target[slot] = value;
                            target = table;
                            slot = 12;
                            encoded = "";
                            next = 11;
                            continue decode;
                        case 11:
                            target[slot] = value;
                            target = table;
                            slot = 13;
                            encoded = "";
                            next = 12;
                            continue decode;
                        // Step 12 writes slot 13, the last of the first array, and hands that
                        // array over as keys. It then starts the nine-entry array, whose slot 0
                        // stays null, at slot 1.
                        case 12:
                            target[slot] = value;
                            keys = table;
                            table = new String[9];
                            table[0] = null;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 13;
                            continue decode;
                        case 13:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 14;
                            continue decode;
                        case 14:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 15;
                            continue decode;
                        case 15:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 16;
                            continue decode;
                        case 16:
                            target[slot] = value;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 17;
                            continue decode;
                        case 17:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 18;
                            continue decode;
                        case 18:
                            target[slot] = value;
                            target = table;
                            slot = 7;
                            encoded = "";
                            next = 19;
                            continue decode;
                        case 19:
                            target[slot] = value;
                            target = table;
                            slot = 8;
                            encoded = "";
                            next = 20;
                            continue decode;
                        // Step 20 fills slot 8, the last of the second array, and leaves the loop.
                        case 20:
                            target[slot] = value;
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
        styleKeys = keys;
        decorationStyleNames = table;
    }

    /**
     * Swing calls this reflectively. Each root pane gets its own delegate, because every instance
     * keeps state for one window.
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneRootPaneUI();
    }

    
    /**
     * Created first in installUI and disposed at the very end of uninstallUI. getJComponent reads
     * the root pane from it, so almost every method needs it to be non-null.
     */
    protected CezanneContext<JRootPane> context;

    /**
     * Style values copied in installStyle. titlePaneLowered and titlePaneRaised are never both
     * true after a successful installStyle.
     */
    protected boolean decorationsEnabled;
    protected boolean titlePaneLowered;
    protected boolean titlePaneRaised;
    protected boolean titleAtTop = true;
    /**
     * True while a title pane put in by installTitlePane is present. propertyChange uses it to
     * decide between restyling the pane and installing it, or whether there is one to remove.
     */
    protected boolean decorationsActive;
    protected boolean borderPainted;

    /**
     * Read on every installStyle call, including scale-only ones.
     */
    protected Dimension decorationSize;
    /**
     * Icons built from the iconImages style. It is null when the style has no value, and then
     * applyIconImages leaves the window alone.
     */
    protected List<Image> iconImages;
    /**
     * The window whose icons this delegate set, so restoreIconImages knows where to clear them. It
     * is null when none are set.
     */
    protected Window iconOwner;
    /**
     * Last seen maximized state. updateMaximizedState restyles only when isMaximized differs from
     * it.
     */
    protected boolean maximized;

    /**
     * Root pane size at the previous update call. It starts as null, so the first update reports a
     * resize.
     */
    protected Dimension lastSize; 
    /**
     * Created near the end of installUI. Methods reached earlier, such as refreshDecorations and
     * installTitlePane, check it for null.
     */
    protected WindowBackgroundManager decorationHelper;

    /**
     * Gates isWindowActive. installUI sets it to true and updateStamp overwrites it.
     */
    protected boolean ready;
    
    /**
     * Set by a deiconify event or a new stamp, and cleared later on the event thread by
     * ResetDeiconifiedTask. While it is set, isWindowActive returns ready instead of the window's
     * own active flag.
     */
    protected boolean stateChanged;
    protected long stamp;

    /**
     * The root pane's parent when that parent is a Window, otherwise null. updateWindowParent
     * refreshes it.
     */
    protected Window window;
    protected JComponent titlePane;
    protected MouseInputListener mouseHandler;
    /**
     * The title layout is created once and reused. savedLayout holds the root pane's previous
     * layout while the title layout is in place, and its non-null value is what marks the title
     * layout as installed.
     */
    protected LayoutManager titlePaneLayout;
    protected LayoutManager savedLayout;
    /**
     * Created on the first addDecorationListener call. Entries are installed on or uninstalled
     * from the window when it changes.
     */
    protected List<WindowDecorationInstaller> decorationListeners;
    
    
    public Window getWindow() {
        return window;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void installUI(final JComponent c) {
        // The context has to exist before anything else, because getJComponent and every later
        // step read the root pane from it.
        context = CezanneUtil.createContextForComponentUI(this, (JRootPane)c);
        // Resolving the window here lets the title pane and listeners below attach to it. The icon
        // and decoration calls inside updateWindowParent do nothing yet, because iconImages and
        // decorationHelper are still null.
        updateWindowParent();
        ready = true;
        updateWindowStyleName();
        installLayout();
        JRootPane root = getJComponent();
        installDefaults(root);        
        installComponents(root);
        installListeners(root);
        installKeyboardActions(root);
        // The title pane is added only when the look and feel supports decorations and the root
        // pane's decoration style is not NONE.
        if (hasWindowDecorations()) {
            installTitlePane();
            updateClientProperties();
        }
        // Seeds the stored state, so a later updateMaximizedState restyles only on a real change.
        maximized = isMaximized();
        decorationHelper = new WindowBackgroundManager(this);
        decorationHelper.updateWindow();
        CezanneUtil.installLookAndFeelStyle(context);
        PlatformUtil.getInstance().installComponentUI(root, this);
    }
    
    /** {@inheritDoc} */
    @Override
    public void uninstallUI(final JComponent c) {
        JRootPane rootPane = getJComponent();
        LayoutManager layoutManager = rootPane.getLayout();
        // Custom content is cleared while the title layout is still installed, before
        // uninstallLayout puts the saved layout back.
        if (layoutManager instanceof RootPaneLayout) {
            ((RootPaneLayout)layoutManager).clearCustomContent();
        }
        // Icons are removed while iconImages still holds the list they were set from, so the
        // equality check in restoreIconImages can match.
        restoreIconImages();
        // BasicRootPaneUI.uninstallUI calls uninstallDefaults, which uses the context. That is why
        // the context is disposed only at the end.
        super.uninstallUI(c);
        uninstallTitlePane();
        titlePaneLayout = null;
        mouseHandler = null;
        uninstallLayout();
        if (decorationHelper != null) {
            decorationHelper.restoreWindow();
            decorationHelper = null;
        }
        PlatformUtil.getInstance().uninstallComponentUI(rootPane, this);
        CezanneUtil.uninstallLookAndFeelStyle(context);
        context.dispose();
        context = null;
    }

    /** {@inheritDoc} */
    @Override
    protected void installDefaults(final JRootPane c) {
        updateStyle();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void uninstallDefaults(final JRootPane c) {
        getContext().resetLayout();
    }

    @Override
    public void installStyle(final CezanneContext<JRootPane> context, final boolean initial, final boolean onlyScale) {
        // decorationSize is refreshed even for a scale-only update. Every other value is read only
        // on a full update.
        decorationSize = decorationSizeStyle.get(context);
        if (!onlyScale) {
            // On a restyle after the first one, keyboard actions are removed and installed again,
            // so they reflect the new style.
            if (!initial) {
                final JRootPane c = getJComponent();
                uninstallKeyboardActions(c);
                installKeyboardActions(c);
            }
            // Icons set from the old list are cleared before iconImages is replaced. Doing it
            // afterwards would leave them on the window, because the list comparison would no
            // longer match.
            restoreIconImages();
            decorationsEnabled = decorationsEnabledStyle.get(context);
            titlePaneLowered = titleVisibleStyle.get(context);
            titlePaneRaised = iconVisibleStyle.get(context);
            titleAtTop = titleAtTopStyle.get(context);
            // A lowered and a raised title pane exclude each other. A style that sets both throws
            // an IllegalStateException whose message names both properties.
            if (titlePaneLowered && titlePaneRaised) {
                throw new IllegalStateException(titleVisibleStyle.getName() + styleKeys[4] + iconVisibleStyle.getName() + styleKeys[5]);
            }
            borderPainted = borderPaintedStyle.get(context);
            iconImages = toImages(context, iconImagesStyle.get(context));
            applyIconImages();
        }
        // Revalidate and repaint run for both kinds of update, so layout and painting pick up new
        // sizes.
        getJComponent().revalidate();
        getJComponent().repaint();
    }
    
    /** {@inheritDoc} */
    @Override
    public @UnclarifiedRequirement JRootPane getJComponent() {
        return context.getComponent();
    }
    
    /** {@inheritDoc} */
    @Override
    public CezanneContext<JRootPane> getContext() {
        return context;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public int getRegionState() {
        // Starts from the generic component state and adds SELECTED for a decorated window that
        // counts as active. This lets styles draw active and inactive frames differently.
        int result = CezanneState.getComponentState(this);
        if (hasWindowDecorations()) {
            if (isWindowActive()) {
                // marks the decorated window as active
                result |= CezanneState.SELECTED;
            }
        }
        return result;
    }

    public boolean isWindowActive() {
        // Normally the window counts as active when it exists, Window.isActive reports true and
        // the delegate is ready.
        if (!stateChanged) {
            return (window != null && window.isActive() && ready);
        }
        /* avoid first paint in deiconified state */
        SwingUtilities.invokeLater(new ResetDeiconifiedTask(this));
        // While stateChanged is set, the window's own flag is ignored and ready alone decides. The
        // task queued just above clears the flag on a later event-thread pass, after which the
        // real state is read again.
        return ready;
    }
    
    public void updateStamp(final long stamp, final boolean ready) {
        // A stamp that differs from the stored one marks the state as changed, which makes
        // isWindowActive fall back to ready.
        if (this.stamp != stamp) {
            stateChanged = true;
        }
        this.stamp = stamp;
        // The active state is sampled before and after ready is replaced, and the activation
        // handler runs with a null event only when the two differ. For example, with stateChanged
        // false, an active window and ready true, the first call gives true; after ready becomes
        // false the second gives false, so handleWindowActivation runs.
        boolean active = isWindowActive();
        this.ready = ready;
        if (active != isWindowActive()) {
            handleWindowActivation(null);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public CezanneDirection getRegionDirection() {
        // Styles get MAXIMIZED for a maximized frame and no direction in every other case.
        return isMaximized() ? CezanneDirection.MAXIMIZED : null;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void update(final Graphics g, final JComponent c) {
        // Size tracking and the maximized check are skipped for root panes that are not hosted
        // directly in a Window.
        if (getWindow() != null) {
            // Checking on every update catches maximize changes made outside this delegate.
            updateMaximizedState();
            Dimension size = getJComponent().getSize();
            // On the first call lastSize is null, so equals returns false and a resize is
            // reported. Later calls report one only when the width or height differ.
            boolean sizeChanged = !size.equals(lastSize);
            PlatformUtil.getInstance().notifyResized(getJComponent(), sizeChanged);
            lastSize = size;
        }
        // update and paint differ only in the first flag passed to paintBackground.
        getContext().refresh().paintBackground(g, true, false);
    }
    
    /** {@inheritDoc} */
    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }
    
    @Override
    public void paint(final CezanneContext<JRootPane> context, final Graphics g) {
    }

    
    /** {@inheritDoc} */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The basic delegate handles the event first. The branches below then act on the names
        // held in styleKeys.
        super.propertyChange(evt);
        String name = evt.getPropertyName();
        // For the first key, if decorations are wanted, the style name is refreshed and an active
        // title pane is restyled, or a new one is installed. If they are not wanted, an active
        // title pane is removed before the name is cleared to null.
        if (styleKeys[0].equals(name)) {
            if (hasWindowDecorations()) {
                updateWindowStyleName();
                if (decorationsActive) {
                    CezanneUtil.updateStyleRecursively(getTitlePane());
                }
                else {
                    installTitlePane();
                }
            }
            else {
                if (decorationsActive) {
                    uninstallTitlePane();
                }
                updateWindowStyleName();
            }
        }
        else if (CezanneStrings.equals(name, styleKeys[1])) {
            // Listeners come off the old window before the window field is replaced, because
            // removeWindowListeners acts on that field. They are added to the new window only when
            // a decoration style is set.
            removeWindowListeners();
            updateWindowParent();
            if (((JRootPane)evt.getSource()).getWindowDecorationStyle() != JRootPane.NONE) {
                addWindowListeners();
            }
        }
        else if (CezanneStrings.equals(name, styleKeys[2])) {
        }
        // Any property change the style system reacts to triggers a full restyle, before the
        // client-property tag is copied below.
        if (CezanneUtil.handlePropertyChange(evt, context)) {
            updateStyle();
        }
        if (styleKeys[3].equals(name)) {
            updateClientProperties();
        }
    }
    
    
    protected void updateWindowParent() {
        // The old window is kept so decoration listeners can be uninstalled from it.
        Window oldWindow = window;
        window = null;
        // A parent that is not a Window, or no parent at all, leaves window null.
        Container parent = getJComponent().getParent();
        if (parent instanceof Window) {
            window = (Window)parent;
        }
        // Icons are cleared from the previous owner and then set again, on the new window if it
        // qualifies.
        restoreIconImages();
        applyIconImages();
        refreshDecorations();
        applyWindowStyle();
        // When the window changes, each decoration listener is installed on the new window, or
        // uninstalled from the old one when there is no new window. With the same window, nothing
        // happens.
        if ((oldWindow != window) && (decorationListeners != null)) {
            for (WindowDecorationInstaller wdl : decorationListeners) {
                if (window != null) {
                    wdl.install(this, window);
                }
                else {
                    wdl.uninstall(this, oldWindow);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isRollover() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing uses the area the context defines rather than the plain bounds.
        return getContext().isInsideArea(x, y);
    }

    /** {@inheritDoc} */
    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    
    public void addDecorationListener(final WindowDecorationInstaller dropInstaller) {
        // A null listener is ignored. The list allows duplicates, so adding the same listener
        // twice stores and installs it twice.
        if (dropInstaller == null) {
            return;
        }
        if (decorationListeners == null) {
            decorationListeners = new ArrayList<WindowDecorationInstaller>();
        }
        decorationListeners.add(dropInstaller);
        // A listener added while a window is known is installed on it right away, rather than
        // waiting for the next window change.
        if (window != null) {
            dropInstaller.install(this, window);
        }
    }

    public void removeDecorationListener(final WindowDecorationInstaller dropInstaller) {
        if (dropInstaller == null) {
            return;
        }
        if (decorationListeners != null) {
            // Removes one occurrence. The listener is then uninstalled from the current window
            // whether or not it was registered.
            decorationListeners.remove(dropInstaller);
        }
        if (window != null) {
            dropInstaller.uninstall(this, window);
        }
    }
    
    
    
    public JComponent getTitlePane() {
        return titlePane;
    }
    
    protected void setTitlePane(final JComponent c) {
        JLayeredPane layeredPane = getJComponent().getLayeredPane();
        JComponent titlePane = getTitlePane();
        // The old title pane is hidden before it is removed from the layered pane.
        if (titlePane != null) {
            titlePane.setVisible(false);
            layeredPane.remove(titlePane);
        }
        if (c != null) {
            // The new pane goes into FRAME_CONTENT_LAYER of the layered pane. Passing null only
            // removes the current one.
            layeredPane.add(c, JLayeredPane.FRAME_CONTENT_LAYER);
            c.setVisible(true);
        }
        this.titlePane = c;
    }

    
    protected boolean hasWindowDecorations() {
        LookAndFeel lookAndFeel = getContext().getLookAndFeel();
        // Needs a look and feel that supports window decorations and a decoration style other than
        // NONE.
        return ((lookAndFeel != null) && lookAndFeel.getSupportsWindowDecorations() && getJComponent().getWindowDecorationStyle() != JRootPane.NONE);
    }

    /**
     * Adds the mouse and window listeners to the window of the root pane.
     */
    protected void addWindowListeners() {
        // Without a window there is nothing to listen to, so the call does nothing.
        if (window == null) {
            return;
        }
        // The mouse handler is created lazily and may be null. In that case only the window
        // listener is added.
        if (mouseHandler == null) {
            mouseHandler = createMouseListener();
        }
        
        if (mouseHandler != null) {
            window.addMouseListener(mouseHandler);
            window.addMouseMotionListener(mouseHandler);
        }
        // The window listener is a single shared instance that finds this delegate through the
        // event's window.
        window.addWindowListener(RootPaneWindowListener.instance);
    }

    protected void removeWindowListeners() {
        if (window == null) {
            return;
        }
        // The shared window listener is removed even when there is no mouse handler.
        window.removeWindowListener(RootPaneWindowListener.instance);
        if (mouseHandler == null) {
            return;
        }
        window.removeMouseListener(mouseHandler);
        window.removeMouseMotionListener(mouseHandler);
        // Dropping the handler makes the next addWindowListeners create a fresh one.
        mouseHandler = null;
    }

    protected void handleWindowOpened(final WindowEvent ev) {
        /* keep windows from dropping off screen when they open */
        if (getContext() != null) {
            // Any null in the chain from look and feel to config, or the option being off, leaves
            // the window where it is.
            CezanneLookAndFeel laf = getContext().getLookAndFeel();
            if (laf != null) {
                CezanneConfig config = laf.getConfig();
                if (config != null) {
                    if (config.getKeepOnScreen().isValue()) {
                        keepOnScreen(ev.getWindow());
                    }
                }
            }
        }
    }

    protected void handleWindowActivation(final WindowEvent ev) {
        // Repaints only when the repaintOnActivation style is on. The event is not used, which is
        // why updateStamp can pass null.
        if (repaintOnActivationStyle.get(getContext())) {
            final JRootPane rootPane = getJComponent();
            if (rootPane != null) {
                rootPane.repaint();
            }
        }
    }
    
    /**
     * Moves a window that lies outside of all screens onto the nearest screen.
     */
    protected void keepOnScreen(final Window w) {
        if (w == null) {
            return;
        }
        Rectangle r = w.getBounds();

        boolean onSomeScreen = false;
        // d starts very large, so the first screen that misses the window becomes the nearest
        // candidate.
        double d = Float.MAX_VALUE;
        GraphicsConfiguration defaultConfig = null;
        GraphicsDevice[] screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        // A window touching any screen stops the search at once. Otherwise the screen whose centre
        // is closest to the window's centre is kept.
        for (GraphicsDevice gd : screen) {
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            if (gc != null) {
                Rectangle s = gc.getBounds();
                if (r.intersects(s)) {
                    onSomeScreen = true;
                    break;
                }
                else {
                    // Offsets between the centres, for example a window (3000,100,800,600) and a
                    // screen (0,0,1920,1080): x = 3400 - 960 = 2440, y = 400 - 540 = -140,
                    // distance about 2444.
                    float xo = (float)((r.x+r.width/2) - (s.x+s.width/2));
                    float yo = (float)((r.y+r.height/2) - (s.y+s.height/2));
                    double dn = Math.sqrt(xo*xo + yo*yo);
                    if (dn < d) {
                        d = dn;
                        defaultConfig = gc;
                    }
                }
            }
        }
        // Nothing moves when the window already touches a screen or no device returned a
        // configuration.
        if (onSomeScreen || (defaultConfig == null)) {
            return;
        }
        Rectangle s = defaultConfig.getBounds();
        
        // The window is shifted, never resized, to fit the chosen screen along each axis. For the
        // example above, 3000 + 800 > 1920 gives x = 1920 - 800 = 1120, while y = 100 already
        // fits.
        if (r.x < s.x) {
            r.x = s.x;
        }
        else if (r.x+r.width > s.x+s.width) {
            r.x = s.x+s.width-r.width;
        }
        if (r.y < s.y) {
            r.y = s.y;
        }
        else if (r.y+r.height > s.y+s.height) {
            r.y = s.y+s.height-r.height;
        }
        w.setBounds(r);
    }
    
    
    protected void installLayout() {
        // A non-null savedLayout means the title layout is already installed. Repeated calls from
        // installUI and installTitlePane therefore never overwrite the saved original.
        if (savedLayout != null) {
            return;
        }
        if (titlePaneLayout== null) {
            titlePaneLayout= createTitleLayout();
        }
        JRootPane rootPane = getJComponent();
        savedLayout = rootPane.getLayout();
        rootPane.setLayout(titlePaneLayout);
    }

    protected void uninstallLayout() {
        if (savedLayout != null) {
            // Puts back the layout saved by installLayout and resets the marker so the title
            // layout can be installed again.
            getJComponent().setLayout(savedLayout);
            savedLayout = null;
        }
    }

    protected void applyWindowStyle() {
        // Only a root pane sitting directly in a Window gets the configured orientation.
        if (!(getJComponent().getParent() instanceof Window)) {
            return;
        }
        CezanneUtil.applyOrientation((Window)getJComponent().getParent(), getContext().getConfig());
    }
    
    
    protected void applyIconImages() {
        // Icons are set only when a list exists, the root pane sits directly in a Window, that
        // window has no owner and it has no icons yet. iconOwner records which window received
        // them.
        if (iconImages == null) {
            return;
        }
        if (!(getJComponent().getParent() instanceof Window)) {
            return;
        }
        Window parentWindow = (Window)getJComponent().getParent();
        if (parentWindow.getOwner() != null) {
            return;
        }
        if (parentWindow.getIconImages().size() > 0) {
            return;
        }
        
        parentWindow.setIconImages(iconImages);
        iconOwner = parentWindow;
    }
    
    protected void restoreIconImages() {
        // Nothing to do when this delegate set no icons.
        if (iconOwner == null) {
            return;
        }
        List<Image> target = iconOwner.getIconImages();
        if (CezanneJavaUtil.equals(target, iconImages)) {    // only clear icons that this root pane installed
            iconOwner.setIconImages(null);
        }
        // iconOwner is cleared in either case, so a later call never touches the same window
        // again.
        iconOwner = null;
    }
    
    
    public boolean isDecorationsEnabled() {
        return decorationsEnabled;
    }
    
    public boolean isTitlePaneLowered() {
        return titlePaneLowered;
    }

    public boolean isTitlePaneRaised() {
        return titlePaneRaised;
    }

    /** @return whether the title pane lies at the top of the window */
    public boolean isTitleAtTop() {
        return titleAtTop;
    }

    public boolean isBorderPainted() {
        return borderPainted;
    }
    
    public Dimension getDecorationSize() {
        return decorationSize;
    }

    
    /**
     * Returns an instance of a <code>MouseInputListener</code>. This
     * method is called to obtain the <code>MouseInputListener</code> that is
     * added as a listener to the <code>Window</code> for the
     * <code>JRootPane</code>.
     */
    protected MouseInputListener createMouseListener() {
        // The platform layer supplies the listener, and it may return null.
        return PlatformUtil.getInstance().createRootPaneListener(getJComponent()); 
    }

    
    /**
     * Installs the title pane, the window listeners and the title layout.
     */
    protected void installTitlePane() {
        // The title pane is added first, then the listeners and the layout that positions it.
        // Revalidate and repaint are forced only when a window is present.
        setTitlePane(createTitlePane());
        addWindowListeners();
        installLayout();
        if (window != null) {
            final JRootPane rootPane = getJComponent();
            rootPane.revalidate();
            rootPane.repaint();
        }
        // decorationHelper is still null when installUI calls this, because it is created
        // afterwards.
        if (decorationHelper != null) {
            decorationHelper.refresh();
        }
        decorationsActive = true;
    }

    
    /**
     * Removes what <code>installTitlePane</code> installed.
     */
    protected void uninstallTitlePane() {
        // Undoes installTitlePane in the same order: listeners, then title pane, then layout.
        removeWindowListeners();
        setTitlePane(null);
        uninstallLayout();
        final JRootPane rootPane = getJComponent();
        int style = rootPane.getWindowDecorationStyle();
        // A relayout is forced only when the root pane's decoration style itself was switched to
        // NONE.
        if (style == JRootPane.NONE) {
            rootPane.repaint();
            rootPane.revalidate();
        }
        if (window != null) {
            // The window cursor goes back to the default once the mouse handler has been removed.
            window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        if (decorationHelper != null) {
            decorationHelper.onChange();
        }
        decorationsActive = false;
    }

    public Dimension computeTitleBarSize() {
        JRootPane rootPane = getJComponent();
        LayoutManager layoutManager = rootPane.getLayout();
        // Asks the title layout for its size with the flag set to false. With any other layout
        // installed, a fixed 180 by 34 size is returned.
        if (layoutManager instanceof RootPaneLayout) {
            return ((RootPaneLayout) layoutManager).calculateSize(rootPane, false);
        }
        return new Dimension(180, 34); // nominal <code>Dimension</code>
    }

    
    protected void updateWindowStyleName() {
        String name = null;
        // Without decorations the switch sees NONE, matches no case and leaves the name null. Each
        // decoration style maps to its own entry in styleKeys.
        switch (hasWindowDecorations() ? getJComponent().getWindowDecorationStyle() : JRootPane.NONE) {
            case JRootPane.FRAME                : name = styleKeys[7]; break;
            case JRootPane.PLAIN_DIALOG         : name = styleKeys[8]; break;
            case JRootPane.INFORMATION_DIALOG   : name = styleKeys[6]; break;
            case JRootPane.ERROR_DIALOG         : name = styleKeys[10]; break;
            case JRootPane.COLOR_CHOOSER_DIALOG : name = styleKeys[12]; break;
            case JRootPane.FILE_CHOOSER_DIALOG  : name = styleKeys[11]; break;
            case JRootPane.QUESTION_DIALOG      : name = styleKeys[9]; break;
            case JRootPane.WARNING_DIALOG       : name = styleKeys[13]; break;
        }
        getJComponent().setName(name);
    }

    protected Frame getWindowFrame() {
        return (window instanceof Frame) ? (Frame)window : null;
    }
    
    protected boolean isMaximized() {
        Frame windowFrame = getWindowFrame();
        // True if either maximize bit is set. MAXIMIZED_HORIZ alone gives 2 & 6 = 2, so a frame
        // maximized in one direction counts. A window that is not a Frame never counts.
        return (windowFrame != null) && ((windowFrame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0);
    }

    public void updateMaximizedState() {
        boolean s = isMaximized();
        // Restyles the root pane and its title pane only when the state flips, since update calls
        // this on every paint.
        if (s != maximized) {
            maximized = s;
            CezanneUtil.updateStyle(getJComponent());
            CezanneUtil.updateStyleRecursively(getTitlePane());
        }
    }

    /**
     * Passes the client properties tag of the root pane on to the title pane.
     */
    protected void updateClientProperties() {
        // The root pane's client-properties tag is copied to the title pane and everything inside
        // it.
        CezanneUtil.setTagRecursively(getTitlePane(), CezanneUtil.getClientPropertiesTag(getJComponent()));
    }
    
    
    protected JComponent createTitlePane() {
        return new CezanneWindowTitlePane();
    }

    protected LayoutManager createTitleLayout() {
        return new RootPaneLayout();
    }
    
    
    public void refreshDecorations() {
        if (decorationHelper != null) {
            decorationHelper.updateWindow();
        }
    }

    
    /** 
     * Converts CezanneImages from a sourcearray into a list of images.
     * @param context the Cezanne context
     * @param source the array to convert
     * @return a list with converted image instances, or null if the source is null
     */
    public static List<Image> toImages(final CezanneContext<?> context, final Object[] source) {
        // A null source gives null, but an empty array gives an empty list.
        if (source == null) {
            return null;
        }
        List<Image> target = new ArrayList<Image>();
        for (Object obj : source) {
            Image img = null;
            if (obj instanceof Image) {
                img = (Image)obj;
            }
            else if (obj instanceof CezanneImage) {
                img = ((CezanneImage)obj).getImage(context, ImageType.BUFFERED_INT_ARGB, Boolean.TRUE, CezanneScaling.NONE, null, null);
            }
            if (img != null) {
                // Every image is passed through getImageSafe with the TOOLKIT type before it is
                // stored.
                target.add(context.getImageUtil().getImageSafe(img, ImageType.TOOLKIT, null));
            }
        }
        return target;
    }

    
    /**
     * A stateless listener shared by every decorated window. Each callback looks up the window's
     * current root-pane UI and does nothing when that UI is not a CezanneRootPaneUI.
     */
    protected static class RootPaneWindowListener extends WindowAdapter {
        
        public static final RootPaneWindowListener instance = new RootPaneWindowListener();
        
        /** {@inheritDoc} */
        @Override
        public void windowOpened(final WindowEvent evt) {
            CezanneRootPaneUI rpui = findUi(evt.getComponent());
            if (rpui != null) {
                rpui.handleWindowOpened(evt);
            }
        }
        
        @Override
        public void windowActivated(final WindowEvent ev) {
            CezanneRootPaneUI  rpui = findUi(ev.getComponent());
            if (rpui != null) {
                rpui.handleWindowActivation(ev);
            }
        }
        
        @Override
        public void windowDeactivated(final WindowEvent ev) {
            CezanneRootPaneUI  rpui = findUi(ev.getComponent());
            if (rpui != null) {
                rpui.handleWindowActivation(ev);
            }
        }
        
        @Override
        public void windowDeiconified(final WindowEvent ev) {
            CezanneRootPaneUI rpui = findUi(ev.getComponent());
            if (rpui != null) {
                // Deiconifying only sets a flag. isWindowActive then reports ready until
                // ResetDeiconifiedTask clears it.
                rpui.stateChanged = true;
            }
        }

        protected CezanneRootPaneUI findUi(final Component c) {
            // Returns null for components that are not root-pane containers, for a missing root
            // pane, or when the root pane currently uses another UI class.
            if (c instanceof RootPaneContainer) {
                JRootPane rootPane = ((RootPaneContainer)c).getRootPane();
                if (rootPane != null) {
                    RootPaneUI ui = rootPane.getUI();
                    if (ui instanceof CezanneRootPaneUI) {
                        return (CezanneRootPaneUI)ui;
                    }
                }
            }
            return null;
        }
    }
    
    
}
