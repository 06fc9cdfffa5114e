/*
 * Gives a JSplitPane a styled look through a CezanneContext, painting the two child regions and
 * the divider and handling right-to-left mirroring of the divider position. installUI creates the
 * context before the Basic installation runs, because every later step reaches the component
 * through getJComponent(), which reads it from the context. installDefaults builds the divider,
 * then the three regions, then applies the style and wraps the Basic layout manager. Divider
 * locations go through mirrorLocation and unmirrorLocation, so callers work in left-to-right
 * coordinates while the Basic superclass stores mirrored ones. Property changes on the split pane
 * come back through propertyChange, which keeps orientation and style in step.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesSplitPane;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSplitPaneUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSplitPaneUI extends BasicSplitPaneUI implements CezanneUI<JSplitPane>, CezannePropertiesSplitPane, PropertyChangeListener {
    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneSplitPaneUI.class);

    /**
     * Shared by every instance and created lazily by getForwardFocusKeys; the backward set below
     * works the same way through getBackwardFocusKeys.
     */
    protected static volatile Set<KeyStroke> forwardFocusKeys;

    protected static volatile Set<KeyStroke> backwardFocusKeys;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneSplitPaneUI();
    }

    /**
     * Set in installUI and cleared in uninstallUI, so methods that use it are only valid while
     * this UI is installed.
     */
    protected CezanneContext<JSplitPane> context;

    /**
     * Created and installed in installDefaults and set back to null in uninstallDefaults.
     */
    protected SplitPaneChildRegion leftRegion, rightRegion;
    protected SplitPaneDividerRegion dividerRegion;

    /** Whether the split pane mirrors its children for right-to-left orientation. */
    protected static final BooleanProperty RtlFlipProperty = new BooleanProperty("rtlFlip", true);

    /**
     * horizontal is kept in step with the orientation by setOrientation, rtlFlip is read from the
     * style in installStyle, and settingDividerLocation is true only while moveDividerToEnd runs,
     * making setDividerLocation ignore calls.
     */
    protected boolean horizontal, rtlFlip, settingDividerLocation;
    protected float scale;
    protected Dimension savedSize;

    public CezanneSplitPaneUI() {
        super();
    }

    @Override
    public void installUI(JComponent c) {
        // This must come before super.installUI, because the Basic install calls installDefaults
        // and the listener setup, and both reach the split pane through the context.
        context = CezanneUtil.createContextForComponentUI(this, (JSplitPane) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The Basic uninstall still uses getJComponent() and the regions, so the context is
        // disposed only after it finishes.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // Does not call super.installDefaults; instead it repeats the needed Basic steps using
        // this class's own divider and regions.
        final JSplitPane splitPane = getJComponent();
        setOrientation(splitPane.getOrientation());
        divider = createDefaultDivider();
        divider.setBasicSplitPaneUI(this);
        splitPane.add(divider, STRINGS[0]);

        dividerRegion = new SplitPaneDividerRegion(this);
        dividerRegion.install();
        leftRegion = new SplitPaneChildRegion(this, true);
        leftRegion.install();
        rightRegion = new SplitPaneChildRegion(this, false);
        rightRegion.install();

        // Runs after all three regions exist. The divider size and continuous-layout flag are read
        // from the split pane afterwards, so they take the values it holds once the style is
        // applied.
        updateStyle();

        divider.setDividerSize(splitPane.getDividerSize());
        setContinuousLayout(splitPane.isContinuousLayout());

        resetLayoutManager();

        // Reuses a non-continuous divider that was already set, and otherwise creates a
        // SplitPaneDividerCanvas.
        if (nonContinuousLayoutDivider == null) {
            setNonContinuousLayoutDivider(createDefaultNonContinuousLayoutDivider(),
                    true);
        } else {
            setNonContinuousLayoutDivider(nonContinuousLayoutDivider, true);
        }

        // Replaces the split pane's traversal keys with the shared Tab and Shift+Tab sets.
        splitPane.setFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                getForwardFocusKeys());
        splitPane.setFocusTraversalKeys(
                KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                getBackwardFocusKeys());
    }

    @Override
    protected void uninstallDefaults() {
        // The context layout is reset and a UIResource layout is cleared before the regions are
        // uninstalled and the Basic defaults are removed.
        getContext().resetLayout();
        clearUiResourceLayout();

        dividerRegion.uninstall();
        dividerRegion = null;
        leftRegion.uninstall();
        leftRegion = null;
        rightRegion.uninstall();
        rightRegion = null;

        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Registered after the Basic listeners and removed before them in uninstallListeners, so
        // the install and removal order mirror each other.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JSplitPane> context, boolean initialization, boolean scaleOnly) {
        // A scale-only restyle leaves rtlFlip and the keyboard actions alone. On initialization,
        // installUI's own Basic step installs the keyboard actions, so they are reinstalled only
        // on later restyles.
        if (!scaleOnly) {
            rtlFlip = RtlFlipProperty.get(context).booleanValue();

            if (!initialization) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
        }
    }

    public boolean isOnlyRightVisible() {
        return isSingleSideVisible(false);
    }

    public boolean isOnlyLeftVisible() {
        return isSingleSideVisible(true);
    }

    /**
     * A child counts as visible only when it is non-null, isVisible(), and has a positive size
     * along the split axis (width when horizontal, height when vertical). With the left child 200
     * wide and the right child 0 wide, isSingleSideVisible(true) is true.
     */
    protected boolean isSingleSideVisible(boolean left) {
        final boolean horizontal = isHorizontal();
        final JSplitPane splitPane = getJComponent();
        final Component leftComponent = splitPane.getLeftComponent();

        boolean leftVisible = false;
        if (leftComponent != null) {
            if (leftComponent.isVisible()) {
                if (horizontal) {
                    leftVisible = leftComponent.getWidth() > 0;
                } else {
                    leftVisible = leftComponent.getHeight() > 0;
                }
            }
        }
        final Component rightComponent = splitPane.getRightComponent();
        boolean rightVisible = false;
        if (rightComponent != null) {
            if (rightComponent.isVisible()) {
                if (horizontal) {
                    rightVisible = rightComponent.getWidth() > 0;
                } else {
                    rightVisible = rightComponent.getHeight() > 0;
                }
            }
        }
        return left ? (leftVisible && !rightVisible) : (!leftVisible && rightVisible);
    }

    public void moveDividerToEnd() {
        try {
            // While this flag is set, this UI's setDividerLocation returns at once, so no mirrored
            // Basic update happens while the location is being moved.
            settingDividerLocation = true;
            final JSplitPane splitPane = getJComponent();
            int oldDividerLocation = splitPane.getLastDividerLocation();
            // End position along the axis, not counting the trailing inset. For example, a
            // horizontal pane 600 wide with a right inset of 5 gives 595, and with a divider of 10
            // the location becomes 585.
            int end = isHorizontal() ? splitPane.getWidth() - splitPane.getInsets().right : splitPane.getHeight() - splitPane.getInsets().bottom;
            splitPane.setDividerLocation(end - splitPane.getDividerSize());
            // Restores the last divider location that was recorded before the move, so moving to
            // the end does not overwrite it.
            splitPane.setLastDividerLocation(oldDividerLocation);
        } finally {
            settingDividerLocation = false;
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Dimension getSavedSize() {
        return savedSize;
    }

    public void setSavedSize(Dimension savedSize) {
        this.savedSize = savedSize;
    }

    @Override
    @UnclarifiedRequirement
    public JSplitPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JSplitPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return horizontal ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // update paints the background with true as the second argument and paint passes false;
        // the child content and regions are painted through paint(context, g).
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JSplitPane> context, Graphics g) {
        super.paint(g, getJComponent());

        // Child regions are painted after the Basic paint, so they are drawn on top of it.
        leftRegion.paintRegion(g);
        rightRegion.paintRegion(g);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String pn = evt.getPropertyName();

        // The property names are compared against entries of STRINGS. For the first name, the
        // split pane's component orientation is copied onto both dividers, skipping either one
        // that does not exist.
        if (CezanneStrings.equals(STRINGS[3], pn)) {
            if (divider != null) {
                divider.applyComponentOrientation(getJComponent().getComponentOrientation());
            }
            if (nonContinuousLayoutDivider != null) {
                nonContinuousLayoutDivider.applyComponentOrientation(getJComponent().getComponentOrientation());
            }
        } else if (CezanneStrings.equals(STRINGS[4], pn)) {
            // Re-syncs the horizontal flag and the Basic orientation from the component.
            setOrientation(getJComponent().getOrientation());
        } else if (CezanneStrings.equals(STRINGS[2], pn) && isOnlyLeftVisible()) {
            moveDividerToEnd();
        }

        // Runs for every event, whichever branch above was taken.
        if (shouldUpdateStyle(evt)) {
            updateStyle();
        }
    }

    protected boolean shouldUpdateStyle(PropertyChangeEvent event) {
        // handlePropertyChange is the left operand, so it is called for every event, even when the
        // name matches STRINGS[1].
        return CezanneUtil.handlePropertyChange(event, context) || CezanneStrings.equals(STRINGS[1], event.getPropertyName());
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing uses the context's area instead of the component's rectangle.
        return getContext().isInsideArea(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    public void setOrientation(int orientation) {
        horizontal = (orientation == JSplitPane.HORIZONTAL_SPLIT);
        super.setOrientation(orientation);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isRtlFlipped() {
        // Mirroring applies only when the style enables it, the split is horizontal, and the
        // component is not left-to-right; a vertical split is never flipped.
        return rtlFlip ? (horizontal && (!CezanneJavaUtil.isLeftToRight(getJComponent()))) : false;
    }

    @Override
    public CezanneSplitPaneDivider getDivider() {
        return (CezanneSplitPaneDivider) super.getDivider();
    }

    public SplitPaneDividerRegion getDividerRegion() {
        return dividerRegion;
    }

    protected Set<? extends AWTKeyStroke> getForwardFocusKeys() {
        if (forwardFocusKeys == null) {
            // The sets are raw and created once per field. Forward uses Tab with no modifiers and
            // backward uses Shift+Tab.
            final Set keys = new HashSet();
            keys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
            forwardFocusKeys = keys;
        }
        return forwardFocusKeys;
    }

    protected Set<? extends AWTKeyStroke> getBackwardFocusKeys() {
        if (backwardFocusKeys == null) {
            final Set keys = new HashSet();
            keys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                    KeyEvent.SHIFT_MASK));
            backwardFocusKeys = keys;
        }
        return backwardFocusKeys;
    }

    @Override
    public CezanneSplitPaneDivider createDefaultDivider() {
        CezanneSplitPaneDivider t = new CezanneSplitPaneDivider(this);
        t.setComponentOrientation(getJComponent().getComponentOrientation());
        return t;
    }

    @Override
    protected Component createDefaultNonContinuousLayoutDivider() {
        Component c = new SplitPaneDividerCanvas(this);
        c.setComponentOrientation(getJComponent().getComponentOrientation());
        return c;
    }

    @Override
    public void finishedPaintingChildren(JSplitPane sp, Graphics g) {
        // The drag outline is drawn only in non-continuous layout, while a drag location is
        // recorded (not -1) and draggingHW is false.
        if (!isDragPaintNeeded()) {
            return;
        }

        final JSplitPane splitPane = getJComponent();
        final Insets insets = splitPane.getInsets();
        final int dividerSize = getDividerWidth();
        if (isHorizontal()) {
            // Only the horizontal case mirrors its x position, matching isRtlFlipped, which never
            // flips a vertical split. In both cases the outline spans the pane minus its insets
            // across the axis.
            paintDragDivider(g, mirrorLocation(getLastDragLocation()), insets.top, dividerSize, splitPane.getHeight() - insets.top - insets.bottom);
        } else {
            paintDragDivider(g, insets.left, getLastDragLocation(), splitPane.getWidth() - insets.left - insets.right, dividerSize);
        }
    }

    protected boolean isDragPaintNeeded() {
        if (getLastDragLocation() != -1 && !isContinuousLayout() && !draggingHW) {
            return true;
        }
        return false;
    }

    @PrivateAPI
    protected void paintDragDivider(Graphics g, int x, int y, int width, int height) {
        // The clip is narrowed to the divider rectangle and then restored, so later painting on
        // the same Graphics is not clipped.
        final Shape clip = g.getClip();
        g.clipRect(x, y, width, height);
        dividerRegion.paintDivider(g, x, y, width, height);
        g.setClip(clip);
    }

    public Insets getLeftInsets() {
        return leftRegion.getInsets();
    }

    public Insets getRightInsets() {
        return rightRegion.getInsets();
    }

    @Override
    public int getMinimumDividerLocation(JSplitPane splitPane) {
        // Adds the left region's insets along the axis when the left child is visible. For
        // example, a Basic minimum of 50 with insets of 4 and 6 gives 60.
        final int minimumDividerLocation = super.getMinimumDividerLocation(splitPane);
        final Component leftComponent = getJComponent().getLeftComponent();
        if (leftComponent != null && leftComponent.isVisible()) {
            final Insets insets = getLeftInsets();
            if (horizontal) {
                return minimumDividerLocation + insets.left + insets.right;
            } else {
                return minimumDividerLocation + insets.top + insets.bottom;
            }
        } else {
            return minimumDividerLocation;
        }
    }

    @Override
    public int getMaximumDividerLocation(JSplitPane splitPane) {
        // Subtracts the right region's insets whenever a right child exists, whether or not it is
        // visible. The result is kept no lower than the minimum: a Basic maximum of 400 less 3 + 3
        // is 394, but if the minimum is 450 then 450 is returned.
        final int maximumDividerLocation = super.getMaximumDividerLocation(splitPane);
        if (this.splitPane.getRightComponent() != null) {
            final Insets insets = getRightInsets();
            int max;
            if (horizontal) {
                max = maximumDividerLocation - (insets.left + insets.right);
            } else {
                max = maximumDividerLocation - (insets.top + insets.bottom);
            }
            return Math.max(getMinimumDividerLocation(splitPane), max);
        }
        return maximumDividerLocation;
    }

    @Override
    protected void dragDividerTo(int location) {
        // Handles only the mirrored, non-continuous drag. The unmirrored location is stored, and
        // the strips at the old and new mirrored x positions are repainted at divider width and
        // full height; all other cases use the Basic behavior.
        if (isRtlFlipped() && getLastDragLocation() != location && !isContinuousLayout() && !draggingHW) {
            final int newLocation = mirrorLocation(location);
            final int oldLocation = mirrorLocation(getLastDragLocation());
            setLastDragLocation(location);
            final JSplitPane splitPane = getJComponent();
            final int height = splitPane.getHeight();
            splitPane.repaint(oldLocation, 0, getDividerWidth(), height);
            splitPane.repaint(newLocation, 0, getDividerWidth(), height);
            return;
        }
        super.dragDividerTo(location);
    }

    @Override
    protected void resetLayoutManager() {
        super.resetLayoutManager();
        final JSplitPane splitPane = getJComponent();
        // Wraps the layoutManager that the Basic reset just created, so Basic layout is still
        // done, but through CezanneSplitPaneLayout.
        splitPane.setLayout(new CezanneSplitPaneLayout(this, layoutManager));
        splitPane.revalidate();
        splitPane.repaint();
    }

    /**
     * Removes the split pane's layout manager if it is a UIResource.
     */
    protected void clearUiResourceLayout() {
        final JSplitPane splitPane = getJComponent();
        if (splitPane.getLayout() instanceof UIResource) {
            splitPane.setLayout(null);
        }
    }

    public void setLeftBounds(final int x, final int y, final int width, final int height) {
        leftRegion.setRegionBounds(x, y, width, height);
    }

    public void setRightBounds(final int x, final int y, final int width, final int height) {
        rightRegion.setRegionBounds(x, y, width, height);
    }

    @Override
    public int getDividerLocation(JSplitPane splitPane) {
        // Basic stores mirrored locations, so they are converted back for callers.
        return unmirrorLocation(super.getDividerLocation(splitPane));
    }

    @Override
    public void setDividerLocation(JSplitPane splitPane, int location) {
        if (settingDividerLocation) {
            return;
        }
        super.setDividerLocation(splitPane, mirrorLocation(location));
    }

    protected int mirrorLocation(int location) {
        // The formula undoes itself, which is why unmirrorLocation uses the same one. With width
        // 500 and divider 10, location 100 becomes 390, and 390 becomes 100 again. Without
        // flipping, the location is returned unchanged.
        return isRtlFlipped() ? (getJComponent().getWidth() - location - getDividerWidth()) : location;
    }

    protected int unmirrorLocation(int location) {
        return isRtlFlipped() ? (getJComponent().getWidth() - location - getDividerWidth()) : location;
    }

    protected int getDividerWidth() {
        // Returns 0 before installDefaults has created the divider, so mirroring still works then.
        return divider == null ? 0 : divider.getDividerSize();
    }

    @PrivateAPI
    public void setChildBounds(final Component component, final int x, final int y, final int width, final int height) {
        // Sets the bounds directly, with no mirroring or inset adjustment.
        component.setBounds(x, y, width, height);
    }

    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table.
    static {
        // The entries are indexed by position: 0 is the divider's constraint when added, 1 through
        // 4 are matched against property names, and 5 is returned by getNonContinuousDividerName.
        final String[] encoded = {"", "", "", "", "", ""};
        final int[] keys = {127, 54, 111, 95, 109};
        STRINGS = new String[encoded.length];
        // Each character is XORed with the key at its position modulo five, so a six-character
        // entry uses keys 0, 1, 2, 3, 4 and then 0 again. Each result is interned.
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public static String getNonContinuousDividerName() {
        return STRINGS[5];
    }
}
