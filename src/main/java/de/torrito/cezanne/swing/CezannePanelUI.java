/*
 * Swing look-and-feel delegate for a JPanel that binds the panel to a CezanneContext and lets that
 * context paint and hit-test it. installUI creates the context and registers the delegate as the
 * panel's property listener. It then runs BasicPanelUI's install, whose installDefaults asks the
 * context to update the style. installStyle reads the panel service, hover support, cell layout
 * text and overlay painter from the context. Hover changes arrive through onToggled and trigger a
 * repaint, paintBuffered lets a CezannePaintingPanel mask its content with the configured painter,
 * and uninstallUI undoes these steps and disposes the context.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneHoverHandler;
import de.torrito.cezanne.CezannePaintingPanel;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ImageBufferCache;
import de.torrito.cezanne.ToggleListener;
import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.swing.panel.CezannePanelService;
import de.torrito.cezanne.swing.properties.CezannePropertiesPanel;
import de.torrito.cezanne.util.CellLayout;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Transparency;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePanelUI extends BasicPanelUI implements CezanneUI<JPanel>, ToggleListener, CezannePropertiesPanel, PropertyChangeListener {

    /** Whether the panel listens to the mouse, for styles that follow hovering. */
    protected static final BooleanProperty HoverSupportProperty = new BooleanProperty("hoverSupport", false);

    /** The service of the panel. */
    protected static final CezanneProperty<CezannePanelService> PanelServiceProperty = new CezanneProperty<CezannePanelService>("panelService", CezannePanelService.class, new CezannePanelService());

    /** Layout specification for a panel laid out by a {@link CellLayout}, or <code>null</code>. */
    protected static final CezanneStringProperty CellLayoutProperty = new CezanneStringProperty("cellLayout", null);

    /** Painter of the panel's overlay, or <code>null</code>. */
    protected static final CezanneProperty<CezannePainter> PainterProperty = new CezanneProperty<CezannePainter>("painter", CezannePainter.class, (CezannePainter) null);

    protected static final CezanneLogger LOG = CezanneLogger.getLogger(CezannePanelUI.class);

    /**
     * Set by installContext and cleared in uninstallUI; getJComponent reads the panel through it,
     * so nearly every method needs it to be non-null.
     */
    protected CezanneContext<JPanel> context;
    /**
     * Tracks whether the shared hover handler is attached, so setMouseListening can tell real
     * changes from repeats.
     */
    protected boolean mouseListenerInstalled;
    /**
     * Current hover state, set by onToggled and reset to false whenever mouse listening is
     * switched on or off.
     */
    protected boolean rollover;

    /**
     * Taken from the context on each full style install and told to uninstall in uninstallUI.
     */
    protected CezannePanelService panelService;
    /**
     * Overlay painter from the last full style install; while it is null, paintBuffered paints
     * nothing and returns false.
     */
    protected CezannePainter painter;

    /**
     * Filled once by the static block below; the entries serve as exception message, log text and
     * custom style binding value.
     */
    private static final String[] strings = new String[4];

    // string table, XOR-decoded at class load
    static {
        String[] encoded = { "", "", "", "" };
        // The key cycles with the character position modulo 5, so positions 0, 5 and 10 share one
        // key; interning lets equal entries share one String instance.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 57;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent jc) {
        // A new delegate per component, since each one keeps its own context and hover state.
        return new CezannePanelUI();
    }

//*** InheritedFromComponentUI: ********************************
//*** InheritedFromDelegate: **************************************

    @Override
    public void installUI(JComponent jc) {
        // The context has to exist before the listener is added, because getJComponent reads the
        // panel from it.
        installContext((JPanel) jc);
        addPropertyListener();
        // BasicPanelUI's installUI calls installDefaults, which restyles through the context set
        // up above.
        super.installUI(jc);
    }

    @PrivateAPI
    public void installContext(JPanel jc) {
        // A second install on the same panel keeps the existing context, while an install on a
        // different panel throws IllegalArgumentException instead of rebinding.
        if (context == null) {
            context = CezanneUtil.createContextForComponentUI(this, jc);
        } else if (context.getComponent() != jc) {
            throw new IllegalArgumentException(strings[1]);
        }
    }

    @Override
    public void uninstallUI(JComponent jc) {
        // The listener goes first so no property change restyles during teardown;
        // super.uninstallUI runs before disposal because it calls uninstallDefaults, which still
        // resets the layout through the context.
        removePropertyListener();
        super.uninstallUI(jc);
        panelService.uninstall(this);

        context.dispose();
        // Clearing the field lets a later installContext create a fresh context.
        context = null;
    }

//*** FromBasicPanelUI: *************************************

    @Override
    protected void installDefaults(JPanel jc) {
        // The context's style replaces BasicPanelUI's colour, font and border defaults.
        updateStyle();
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    protected void uninstallDefaults(JPanel jc) {
        // we don't call the super methods which would reset to the look and feel defaults,
        // but reset to the orig values
        getContext().resetLayout();
    }

    protected void addPropertyListener() {
        getJComponent().addPropertyChangeListener(this);
    }

    protected void removePropertyListener() {
        getJComponent().removePropertyChangeListener(this);
    }

//*** ToBeImplementedBy: ***************************************

    @Override
    public void installStyle(CezanneContext<JPanel> context, boolean initial, boolean onlyScale) {

        // A scale-only update keeps service, hover listener and layout spec as they are;
        // updatePainter also returns at once in that case.
        if (onlyScale == false) {
            panelService = PanelServiceProperty.get(context);
            // install mouse listener if hover support is needed
            setMouseListening(HoverSupportProperty.get(context).booleanValue());

            String layoutSpec = CellLayoutProperty.get(context);
            // The spec is applied only when the panel already uses a CellLayout; with any other
            // layout manager it is ignored.
            if (layoutSpec != null) {
                JPanel panel = getJComponent();
                LayoutManager layout = panel.getLayout();
                if (layout instanceof CellLayout) {
                    ((CellLayout) layout).setLayoutSpec(layoutSpec);
                }
            }

            panelService.afterInstallStyle(this);
        }

        updatePainter(context, initial, onlyScale);
    }

    protected void setMouseListening(boolean listen) {
        // Returning on an unchanged value keeps the single shared hover handler from being added
        // twice or removed when absent.
        if (mouseListenerInstalled == listen) {
            return;
        }
        // Switching modes drops any stale hover state, since no further hover events arrive once
        // the listener is gone.
        rollover = false;
        mouseListenerInstalled = listen;
        JPanel panel = getJComponent();
        try {
            if (mouseListenerInstalled) {
                panel.addMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
            } else {
                panel.removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
            }
        } catch (Exception e) {
            LOG.warn(this, strings[3] + panel + strings[2], e);
        }
    }

//*** ToBeUsed: ******************************************

    @Override
    @UnclarifiedRequirement
    public JPanel getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JPanel> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Panels have no direction, so null is returned.
        return null;
    }

//*** Paint: *************************************************************

    @Override
    public void update(Graphics g, JComponent c) {
        // removes the BasicPanelUI background color filling
        getContext().refresh().paintBackground(g, true, false);
    }

    /**
     * Both update and paint call refresh() before painting the background; update passes true as
     * the first flag and, unlike ComponentUI.update, does not call paint afterwards.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JPanel> context, Graphics g) {
        // nothing to paint here
    }

//*** PropertyChangeListener: *********************************************************

    /**
     * Will be called when a change at a component is made.<br/>
     * Calls {@link #updateStyle()} if the change is relevant for the
     * {@link #getContext() context}.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Only changes that handlePropertyChange reports as relevant to the context restyle the
        // panel.
        if(CezanneUtil.handlePropertyChange(pce, context)) {
            updateStyle();
        }
    }

//*** ByOverride: ********************************************************************

    @Override
    public boolean contains(JComponent jc, int x, int y) {
        // Hit testing follows the context's area rather than the panel's bounds, so points outside
        // the styled shape miss the panel.
        return getContext().isInsideArea(x, y);
    }

//*** ToggleListener: ***************************************

    @Override
    public boolean isRollover() {
        return rollover;
    }

    @Override
    public void onToggled(boolean to) {
        // Repeated notifications of the same state are ignored, so a repaint only follows a real
        // change.
        if (to == rollover) {
            return;
        }
        rollover = to;
        getJComponent().repaint();
    }

//*** CezannePropertiesPanel: ***************************************

    /**
     * Returns the custom style to bind explicitly against styling config.<br/>
     * Only a {@link CezannePaintingPanel} gets an explicit binding, any other
     * panel returns {@code null} and binds implicitly.
     */
    @Override
    public String getCustomStyleBindingValue() {
        return (getJComponent() instanceof CezannePaintingPanel) ? strings[0] : null;
    }

//*** Background painting support (CezannePaintingPanel): ****************************************

    protected void updatePainter(CezanneContext<JPanel> context, boolean initial, boolean onlyScale) {
        // Scale-only updates keep the painter chosen by the last full install.
        if (onlyScale) {
            return;
        }
        painter = PainterProperty.get(context);
        JPanel panel = getJComponent();
        // A CezannePaintingPanel gets its overlay switched on when a painter is set and off when
        // it is null; other panels are left alone.
        if (panel instanceof CezannePaintingPanel) {
            ((CezannePaintingPanel) panel).setOverlayEnabled(painter != null);
        }
    }

    /**
     * Renders the painter in an offscreen image, renders its mask from the {@code graphics}
     * in it and writes it back.
     * @param graphics the {@code graphics} to use as target for painting
     * @return {@code true} if painting is done, {@code false} if no painter
     * applies to the current context
     */
    public boolean paintBuffered(Graphics graphics) {
        CezanneContext<JPanel> context = getContext();
        // The cast requires the component to be a CezannePaintingPanel; any other panel throws
        // ClassCastException here.
        CezannePaintingPanel cezannePainterPanel = (CezannePaintingPanel) getJComponent();
        CezannePainter instance = painter;
        if (instance != null) {
            CezanneConditionContext condition = instance.getCondition();
            // A painter whose condition does not match the current context counts as no painter,
            // so the method returns false without drawing.
            if (condition != null && !condition.isMatchingContext(context)) {
                instance = null;
            }
        }
        if (instance == null) {
            return false;
        }
        ImageBufferCache imageCache = context.getLookAndFeel().getImageBufferCache();
        int width = cezannePainterPanel.getWidth(), height = cezannePainterPanel.getHeight();

        // The buffer comes from the look and feel's cache, is sized to the panel and translucent,
        // and goes back to the cache in the finally block even if painting throws.
        Image source = imageCache.getCompatibleImage( //
                context.getImageUtil().getGraphicsConfiguration(graphics), //
                Transparency.TRANSLUCENT, //
                width, height);

        try {
            Graphics2D g = (Graphics2D) source.getGraphics();
            // Clear sets every pixel to fully transparent regardless of the colour, so the buffer
            // starts empty.
            g.setComposite(AlphaComposite.Clear);
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, width, height);
            g.setComposite(AlphaComposite.SrcOver);
            // Colour and font, plus composite and rendering hints for a Graphics2D target, are
            // copied so painting into the buffer matches painting onto the target.
            g.setColor(graphics.getColor());
            g.setFont(graphics.getFont());
            if (graphics instanceof Graphics2D) {
                Graphics2D g2d = (Graphics2D) graphics;
                g.setComposite(g2d.getComposite());
                g.setRenderingHints(g2d.getRenderingHints());
            }
            cezannePainterPanel.paintSelf(g);
            // The panel without its children is drawn onto the target at full strength; the
            // children are then painted over it inside the buffer.
            graphics.drawImage(source, 0, 0, null);
            cezannePainterPanel.paintChildrenOnly(g);
            // DstIn scales each pixel the painter touches by the painter's alpha there: at alpha
            // 0.5 a fully opaque pixel ends at 0.5, at alpha 0 it disappears, and untouched pixels
            // stay as they are.
            g.setComposite(AlphaComposite.DstIn);
            instance.paint(context, g, 0, 0, width, height);
            g.dispose();
            // The masked panel-and-children image lands over the unmasked panel drawn earlier.
            graphics.drawImage(source, 0, 0, null);
        } finally {
            imageCache.release(source);
        }
        return true;
    }
}
