/*
 * Provides a JTree look-and-feel delegate built on BasicTreeUI that routes styling and painting
 * through a per-component CezanneContext. installUI creates the context and a TreeDelegate before
 * the basic install runs, because the install callbacks read the component through that context.
 * installStyle copies style values from the context into fields that painting and editing then
 * read. paintTree makes two passes over the visible paths: the first paints row backgrounds,
 * layers and renderer components, and the second paints legs and expand controls, followed by an
 * optional drop line. Property changes pass through the context, which can trigger restyling, and
 * cell editors are flagged active or inactive around editing.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.swing.properties.CezannePropertiesTree;
import de.torrito.cezanne.swing.tree.CezanneDefaultCellEditor;
import de.torrito.cezanne.swing.tree.CezanneStyledCellEditor;
import de.torrito.cezanne.swing.tree.CezanneTreeCellRenderer;
import de.torrito.cezanne.swing.tree.CezanneTreeService;
import de.torrito.cezanne.swing.tree.TreeDelegate;
import de.torrito.cezanne.util.CellRendererUtil;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Registered as the tree UI through the static createUI factory; it also listens to the tree's own
 * property changes.
 */
@ReflectionTarget
@CodeGroup(
        value = "cezanne-core")
public class CezanneTreeUI
        extends BasicTreeUI
        implements CezanneUI<JTree>, CezannePropertiesTree, PropertyChangeListener {

    /**
     * Owns the component reference and the style state; it is created in installUI and disposed
     * and cleared in uninstallUI.
     */
    protected CezanneContext<JTree> cezanneContext;
    /**
     * Supplies the context used for painting row backgrounds and layers in paintRow; it lives only
     * between install and uninstall.
     */
    protected TreeDelegate treeDelegate;
    protected boolean useHorizontalLegs;
    protected boolean useVerticalLegs;
    /**
     * Mirrors the focus-repaint style flag; installFocusListener adds a listener only while this
     * is true.
     */
    protected boolean focusListenerEnabled;
    /**
     * Row of the lead selection path, refreshed at the start of every paintTree; isCellFocused
     * compares against this cached value.
     */
    protected int leadRow;
    /**
     * Constant added by getRowX to every row's x offset.
     */
    protected int rowXBase;
    protected boolean useNativeRenderer;
    protected FocusListener focusHandler;
    protected CezanneTreeService treeService;
    /**
     * Returned by getHorizontalLegBuffer, which BasicTreeUI uses as the gap between a horizontal
     * leg and its node.
     */
    protected int horizontalLegBuffer;
    protected ComponentResizeListener componentListener;
    /**
     * Subtracted from each row's bounds before the renderer paints it, and from the editor bounds
     * in startEditing, so cell content sits inside the painted row background.
     */
    protected Insets cellInsets;
    protected boolean useDashedLines;
    /**
     * Left, top, bottom and right gaps that shorten legs: top and bottom trim the vertical legs,
     * and right shortens the horizontal legs of non-leaf nodes.
     */
    protected Insets legInsets;

    /**
     * Temporary correction added by getRightChildIndent; it is non-zero only while
     * paintHorizontalPartOfLeg delegates to the superclass, and is reset to 0 in a finally block.
     */
    protected int legIndentAdjust;

    public static @ReflectionTarget
    ComponentUI createUI(JComponent c) {
        return new CezanneTreeUI();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void installUI(JComponent c) {
        // The context must exist before super.installUI, because that call runs installDefaults
        // and installListeners, and both reach the tree through getJComponent and cezanneContext.
        cezanneContext = CezanneUtil.createContextForComponentUI(this, (JTree) c);
        treeDelegate = new TreeDelegate(this);

        // installDefaults, installListeners and the default editor and renderer are set up inside
        // this call; the delegate is installed only after they exist.
        super.installUI(c);

        treeDelegate.install();
    }

    public void uninstallUI(JComponent c) {
        // Runs first so that uninstallDefaults and uninstallListeners can still reach the tree and
        // context; both are released only afterwards.
        super.uninstallUI(c);

        treeDelegate.uninstall();
        treeDelegate = null;
        cezanneContext.dispose();
        cezanneContext = null;
    }

    @Override
    protected void completeUIUninstall() {
        // createdCellEditor is BasicTreeUI's flag that this UI created the editor, so only editors
        // made by this class are disposed and an application-supplied editor is left alone.
        if (createdCellEditor) {
            TreeCellEditor cellEditor = getJComponent().getCellEditor();
            if (cellEditor instanceof CezanneStyledCellEditor)
                ((CezanneStyledCellEditor) cellEditor).dispose();
            else if (cellEditor instanceof CezanneDefaultCellEditor)
                ((CezanneDefaultCellEditor) cellEditor).dispose();
        }

        super.completeUIUninstall();
    }

    protected void installDefaults() {
        // Style values are pulled into the fields through the context, which in turn calls
        // installStyle.
        updateStyle();

        // The renderer may be wrapped, so it is unwrapped before checking whether it is a
        // Component whose UI tree needs refreshing.
        TreeCellRenderer renderer = CellRendererUtil.unwrap(getJComponent().getCellRenderer());

        if (renderer != null && renderer instanceof Component) {
            CezanneUtil.updateComponentTreeRootUi((Component) renderer);
        }
    }

    protected void uninstallDefaults() {
        getContext().resetLayout();
        // Removes only a transfer handler installed as a UIResource, keeping one the application
        // set.
        if (tree.getTransferHandler() instanceof UIResource) {
            tree.setTransferHandler(null);
        }
    }

    protected void installListeners() {
        super.installListeners();

        getJComponent().addPropertyChangeListener(this);
        // Adds a listener only if the focus-repaint style flag is already set.
        installFocusListener();
        // A resize can move the editor in right-to-left trees, so the editor location is
        // recomputed on every resize.
        componentListener = new ComponentResizeListener();
        getJComponent().addComponentListener(componentListener);
    }

    protected void uninstallListeners() {
        // Null checks make uninstall safe to call when install did not complete or ran twice.
        if (componentListener != null) {
            getJComponent().removeComponentListener(componentListener);
            componentListener = null;
        }

        uninstallFocusListener();
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    /**
     * Style and property keys used by this UI, decoded once during class initialization; every
     * later use picks a fixed index.
     */
    private static final String[] stringKeys;

    static {
        String[] encoded = new String[]{"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        stringKeys = decoded;
    }

    /**
     * Reverses a character-wise XOR whose key cycles through five values by position modulo 5,
     * then interns the result so equal keys share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        // the length is checked before each character is processed
        while (position < chars.length) {
            char key;
            switch (position % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[position] = (char) ((int) chars[position] ^ key);
            position++;
        }
        // Interning lets keys that compare equal share a single String instance.
        return new String(chars).intern();
    }

    /**
     * With onlyScale set, only the size-related values such as indents, buffers, insets and line
     * style are refreshed; otherwise icons, legs, focus handling, renderer mode and the property
     * values are re-read too.
     */
    public void installStyle(CezanneContext<JTree> context, boolean initial, boolean onlyScale) {
        JTree jComponent = getJComponent();
        setLeftChildIndent(LEFT_CHILD_INDENT.get(context));
        setRightChildIndent(RIGHT_CHILD_INDENT.get(context));
        horizontalLegBuffer = HORIZONTAL_LEG_BUFFER.get(context);
        rowXBase = ROW_X_BASE.get(context);
        cellInsets = CELL_INSETS.get(context);
        useDashedLines = DASHED_LINES.get(context);
        legInsets = LEG_INSETS.get(context);
        LookAndFeel.installProperty(jComponent, stringKeys[0], SCALED_LAF_PROPERTY.get(context));

        if (!onlyScale) {
            treeService = TREE_SERVICE.get(context);
            setExpandedIcon(EXPANDED_ICON.get(context));
            setCollapsedIcon(COLLAPSED_ICON.get(context));
            useHorizontalLegs = HORIZONTAL_LEGS.get(context);
            useVerticalLegs = VERTICAL_LEGS.get(context);

            boolean focusRepaint = FOCUS_REPAINT.get(context);
            // The old listener is removed before the flag flips, because installFocusListener
            // checks the new flag and uninstall works from the stored handler, so each transition
            // leaves at most one listener attached.
            if (focusRepaint != focusListenerEnabled) {
                uninstallFocusListener();
                focusListenerEnabled = focusRepaint;
                installFocusListener();
            }

            // Large-model mode is used only when the tree requests it and has a fixed positive row
            // height; for example, isLargeModel true with row height 0 still gives false.
            largeModel = !(!jComponent.isLargeModel() || jComponent.getRowHeight() <= 0);
            useNativeRenderer = NATIVE_RENDERER.get(context);

            LookAndFeel.installProperty(jComponent, stringKeys[1], LAF_PROPERTY.get(context));
            LookAndFeel.installProperty(jComponent, stringKeys[2], ADDITIONAL_LAF_PROPERTY.get(context));

            // On a restyle after the first install, the keyboard actions are rebuilt so they
            // reflect the new style; the first install gets them from BasicTreeUI.
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
        }
    }

    @UnclarifiedRequirement
    public JTree getJComponent() {
        return cezanneContext.getComponent();
    }

    public CezanneContext<JTree> getContext() {
        return cezanneContext;
    }

    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    public CezanneDirection getRegionDirection() {
        return null;
    }

    /**
     * Both entry points paint only the background through the context, with differing flags; the
     * tree content is drawn through paint(context, g), which leads to paintTree.
     */
    public void update(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, true, false);
    }

    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    public void paint(CezanneContext<JTree> cezanneContext, Graphics g) {
        paintTree(cezanneContext, g);
    }

    public void propertyChange(PropertyChangeEvent pce) {
        // When this property gets a non-null value, cached row sizes are dropped so the layout
        // cache measures rows again; a null value leaves the cache as it is.
        if (CezanneStrings.equals(pce.getPropertyName(), stringKeys[7])) {
            if (pce.getNewValue() != null) {
                treeState.invalidateSizes();
            }
        }

        // Restyling happens only when the context reports that the change affects style.
        if (CezanneUtil.handlePropertyChange(pce, cezanneContext))
            updateStyle();
    }

    public boolean isRollover() {
        return false;
    }

    public boolean contains(JComponent c, int x, int y) {
        // Hit testing follows the context's painted area instead of the plain component rectangle.
        return getContext().isInsideArea(x, y);
    }

    public String getCustomStyleBindingValue() {
        return null;
    }

    public boolean updateStyle() {
        return cezanneContext.updateStyle();
    }

    protected TreeCellEditor createDefaultCellEditor() {
        TreeCellRenderer cellRenderer = tree.getCellRenderer();
        // The style chooses the editor class; the current renderer is passed only when it is a
        // DefaultTreeCellRenderer, and null is passed otherwise.
        if (STYLED_CELL_EDITOR.get(getContext())) {
            if (cellRenderer != null && (cellRenderer instanceof DefaultTreeCellRenderer))
                return new CezanneStyledCellEditor(tree, (DefaultTreeCellRenderer) cellRenderer);
            return new CezanneStyledCellEditor(tree, null);
        } else {
            if (cellRenderer != null && (cellRenderer instanceof DefaultTreeCellRenderer))
                return new CezanneDefaultCellEditor(tree, (DefaultTreeCellRenderer) cellRenderer);
            return new CezanneDefaultCellEditor(tree, null);
        }
    }

    protected TreeCellRenderer createDefaultCellRenderer() {
        if (STYLED_CELL_RENDERER.get(getContext())) {
            // The native-renderer flag comes from installStyle, which runs before BasicTreeUI asks
            // for the default renderer.
            return new CezanneTreeCellRenderer(useNativeRenderer);
        }
        return new DefaultTreeCellRenderer();
    }

    protected void installFocusListener() {
        if (focusListenerEnabled) {
            focusHandler = new RepaintFocusListener();
            getJComponent().addFocusListener(focusHandler);
        }
    }

    protected void uninstallFocusListener() {
        if (focusHandler != null) {
            getJComponent().removeFocusListener(focusHandler);
            focusHandler = null;
        }
    }

    /**
     * Moves a row rectangle from layout-cache coordinates into tree coordinates. In right-to-left
     * trees x is mirrored: with width 300, x 40, rect width 100 and insets.right 5, the new x is
     * 300 - 140 - 5 = 155.
     */
    protected void offsetBoundsByInsets(Rectangle rectangle, Insets insets) {
        if (rectangle != null) {
            if (insets == null) insets = CezanneUtil.EMPTY_UIRESOURCE_INSETS;

            if (tree.getComponentOrientation().isLeftToRight()) {
                rectangle.x += insets.left;
            } else {
                rectangle.x = (tree.getWidth() - (rectangle.x + rectangle.width) - insets.right);
            }

            rectangle.y += insets.top;
        }
    }

    protected void updateLeadRow() {
        leadRow = getRowForPath(tree, tree.getLeadSelectionPath());
    }

    protected int getHorizontalLegBuffer() {
        return horizontalLegBuffer;
    }

    protected void paintTree(CezanneContext<JTree> context, Graphics graphics) {
        // The lead row is cached before any row is painted, so isCellFocused sees the current lead
        // for every row in this pass.
        context.setAnimating(true);
        updateLeadRow();
        Rectangle clipBounds = graphics.getClipBounds();
        Insets insets = tree.getInsets();
        // Painting starts at the path under the top of the clip, which skips rows that are fully
        // scrolled out of view.
        TreePath firstVisible = getClosestPathForLocation(tree, 0, clipBounds.y);
        Enumeration paintingEnumerator = treeState.getVisiblePathsFrom(firstVisible);
        int row = treeState.getRowForPath(firstVisible);
        int endY = clipBounds.y + clipBounds.height;
        TreeModel treemodel = tree.getModel();
        CezanneContext rendererContext = treeDelegate.getContext();

        // drawingCache records parents whose vertical leg has already been drawn in this paint, so
        // each parent's leg is drawn only once.
        drawingCache.clear();

        // Lines use the style's line colour, falling back to the foreground colour; setHashColor
        // stores it for the leg painting methods.
        Color color = LINE_COLOR.getColor(context);
        if (color == null) {
            color = context.getColor(ColorUsage.FOREGROUND);
        }
        setHashColor(color);

        if (paintingEnumerator != null) {
            Rectangle boundsBuffer = new Rectangle();
            Rectangle rowBounds = new Rectangle();
            TreeCellRenderer currentCellRenderer = tree.getCellRenderer();

            while (paintingEnumerator.hasMoreElements()) {
                TreePath path = (TreePath) paintingEnumerator.nextElement();
                if (path == null) break;
                boolean isLeaf = treemodel.isLeaf(path.getLastPathComponent());
                boolean isExpanded = false;
                boolean hasBeenExpanded = false;

                if (!isLeaf) {
                    isExpanded = treeState.getExpandedState(path);
                    hasBeenExpanded = tree.hasBeenExpanded(path);
                }

                // The layout cache fills the shared buffer, and rowBounds keeps the full row
                // before cellInsets shrink bounds for the renderer.
                Rectangle bounds = treeState.getBounds(path, boundsBuffer);
                offsetBoundsByInsets(bounds, insets);
                rowBounds.x = bounds.x;
                rowBounds.y = bounds.y;
                rowBounds.width = bounds.width;
                rowBounds.height = bounds.height;

                CezanneJavaUtil.subtractInsets(bounds, cellInsets);
                paintRow(currentCellRenderer, rendererContext, graphics, clipBounds, insets, bounds, rowBounds, path, row, isExpanded, hasBeenExpanded, isLeaf);

                // Stops after the first row whose bottom reaches the end of the clip, because
                // later rows are not visible.
                if (!((bounds.y + bounds.height) < endY)) break;
                row++;
            }

            boolean rootVisible = tree.isRootVisible();

            TreePath rootPath;
            // Ancestors of the first visible row can sit above the clip while their vertical legs
            // still cross it, so their legs are drawn first and marked in the cache.
            for (rootPath = firstVisible.getParentPath(); rootPath != null; rootPath = rootPath.getParentPath()) {
                paintVerticalPartOfLeg(graphics, clipBounds, insets, rootPath);
                drawingCache.put(rootPath, Boolean.TRUE);
            }

            // Second pass: legs and expand controls are drawn after every row background, so row
            // painting cannot cover them.
            paintingEnumerator = treeState.getVisiblePathsFrom(firstVisible);

            while (paintingEnumerator.hasMoreElements()) {
                TreePath path = (TreePath) paintingEnumerator.nextElement();
                if (path == null) break;

                boolean isLeaf = treemodel.isLeaf(path.getLastPathComponent());
                boolean isExpanded = false;
                boolean hasBeenExpanded = false;

                if (!isLeaf) {
                    isExpanded = treeState.getExpandedState(path);
                    hasBeenExpanded = tree.hasBeenExpanded(path);
                }

                Rectangle bounds = treeState.getBounds(path, boundsBuffer);
                offsetBoundsByInsets(bounds, insets);
                rootPath = path.getParentPath();
                // Only a path with a parent gets a horizontal leg.
                boolean needToDraw = rootPath != null;

                if (needToDraw) {
                    if (drawingCache.get(rootPath) == null) {
                        paintVerticalPartOfLeg(graphics, clipBounds, insets, rootPath);
                        drawingCache.put(rootPath, Boolean.TRUE);
                    }
                }

                if (rootVisible && row == 0) {
                    needToDraw = true;
                }

                if (needToDraw) {
                    paintHorizontalPartOfLeg(graphics, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
                }

                if (shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded, isLeaf)) {
                    paintExpandControl(graphics, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
                }

                if (!((bounds.y + bounds.height) < endY)) {
                    break;
                }

                row++;
            }
        }

        paintDropLine(context, graphics);
        rendererPane.removeAll();
    }

    /**
     * During paintHorizontalPartOfLeg this returns the indent shortened by legInsets.right,
     * because BasicTreeUI starts the horizontal leg at the node x minus this value; at all other
     * times it is the plain indent.
     */
    public int getRightChildIndent() {
        return super.getRightChildIndent() + legIndentAdjust;
    }

    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        if (!useHorizontalLegs) {
            return;
        }
        // Only non-leaf nodes get the shortened leg; for example, with right child indent 12 and
        // legInsets.right 4, the leg starts 8 pixels left of the node instead of 12.
        if (!isLeaf) {
            int insetsRight = legInsets == null ? 0 : legInsets.right;
            if (insetsRight > 0)
                legIndentAdjust = -insetsRight;
        }
        try {//BasicTreeUI.paintHorizontalPartOfLeg
            super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
        } finally {
            legIndentAdjust = 0;
        }
    }

    protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
        // Lines are drawn through the context's graphics utilities with a style key, dashed or
        // solid depending on the style flag.
        if (useDashedLines)
            cezanneContext.getGraphicsUtils().drawDashedLine(cezanneContext, stringKeys[3], g, left, y, right, y);
        else
            cezanneContext.getGraphicsUtils().drawLine(cezanneContext, stringKeys[4], g, left, y, right, y);
    }

    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        if (!useVerticalLegs) {
            return;
        }
        int verticalLegBufferTop = 0, verticalLegBufferBottom = 0;
        if (legInsets != null) {
            verticalLegBufferTop = legInsets.top;
            verticalLegBufferBottom = legInsets.bottom;
        }

        // Without top or bottom leg insets, BasicTreeUI's own vertical leg is used; the branch
        // below repeats its geometry and leaves gaps around child nodes.
        if (verticalLegBufferTop <= 0 && verticalLegBufferBottom <= 0) {
            super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
        } else {
            int depth = path.getPathCount() - 1;
            // A root that is hidden and has no root handle needs no leg.
            if (depth == 0 && !getShowsRootHandles() && !isRootVisible())
                return;

            TreeModel model = getModel();

            if (model == null)
                return;

            Object parentNode = path.getLastPathComponent();
            int childCount = model.getChildCount(parentNode);
            if (childCount == 0)
                return;

            JTree tree = getJComponent();
            // The leg's x is the x of a child row one indent to the left, mirrored for
            // right-to-left trees.
            int lineX = getRowX(-1, depth + 1);
            if (CezanneJavaUtil.isLeftToRight(tree)) {
                lineX = lineX - getRightChildIndent() + insets.left;
            } else {
                lineX = tree.getWidth() - lineX - insets.right + getRightChildIndent() - 1;
            }

            // Returns early when the line's x lies outside the clip horizontally.
            if (lineX < clipBounds.x || (lineX > (clipBounds.x + (clipBounds.width - 1)))) {
                return;
            }

            int clipTop = clipBounds.y;
            int clipBottom = clipBounds.y + clipBounds.height;

            Rectangle parentBounds = getPathBounds(tree, path);
            int top;
            if (parentBounds == null) {
                top = Math.max(insets.top + getVerticalLegBuffer(), clipTop);
            } else {
                top = Math.max(parentBounds.y + parentBounds.height + getVerticalLegBuffer(), clipTop);
            }

            // With a hidden root, the leg starts at the middle of the first child instead of below
            // the hidden root row.
            if (depth == 0 && !isRootVisible()) {
                Object root = model.getRoot();
                Rectangle rootBounds = getPathBounds(tree, path.pathByAddingChild(model.getChild(root, 0)));
                if (rootBounds != null) {
                    top = Math.max(insets.top + getVerticalLegBuffer(), rootBounds.y + rootBounds.height / 2);
                }
            }

            Rectangle lastChildBounds;

            int i = 0;
            g.setColor(getHashColor());

            // Only non-leaf children and the last child break the line. Example: with legInsets
            // top 3 and bottom 2, first child rows at y 20, 40 and 60 of height 20, and the middle
            // child non-leaf, the first segment ends at 50 - 3 = 47, the next starts at 52, and it
            // ends at the last child's centre, 70.
            while (i < childCount) {
                Object node = model.getChild(parentNode, i);
                boolean hasChildren = !model.isLeaf(node);
                if ((hasChildren || i == childCount - 1)) {
                    lastChildBounds = getPathBounds(tree, path.pathByAddingChild(node));
                    // A child without bounds, such as one not laid out, ends the leg at that
                    // point.
                    if (lastChildBounds == null)
                        return;
                    int lastChildBoundsY = lastChildBounds.y + lastChildBounds.height / 2;
                    int bottom = lastChildBoundsY;
                    if (hasChildren) {
                        bottom -= verticalLegBufferTop;
                    }

                    bottom = Math.min(bottom, clipBottom);
                    if (top <= bottom) {
                        paintVerticalLine(g, tree, lineX, top, bottom);
                    }
                    top = lastChildBoundsY + verticalLegBufferBottom;
                }
                i++;
            }
        }
    }

    protected void paintVerticalLine(Graphics g, JComponent c, int x, int top, int bottom) {
        if (useDashedLines)
            cezanneContext.getGraphicsUtils().drawDashedLine(cezanneContext, stringKeys[5], g, x, top, x, bottom);
        else
            cezanneContext.getGraphicsUtils().drawLine(cezanneContext, stringKeys[6], g, x, top, x, bottom);
    }

    /**
     * Paints one row by combining state bits into the context, then painting the background area,
     * background layer, renderer component, foreground layer and border layer, in that order.
     */
    protected @PrivateAPI void paintRow(TreeCellRenderer currentCellRenderer, CezanneContext<JTree> context, Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, Rectangle rowBounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        Component component;
        boolean selected;
        boolean isEnabled = tree.isEnabled();
        boolean cellHasFocus;
        selected = tree.isRowSelected(row);
        cellHasFocus = isCellFocused(row);
        // A row counts as editing only while an editing component exists for this exact row.
        boolean isEditing = editingComponent != null && editingRow == row;

        int state = 0;

        if (!isEnabled) {
            state |= CezanneState.DISABLED;
        }

        if (isEditing) {
            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // Focus may sit on a child inside the editor, so the focus owner and up to two of its
            // parents are checked against the editing component.
            for (int i = 0; i < 3 && focusOwner != null; i++, focusOwner = focusOwner.getParent()) {
                if (focusOwner == editingComponent) {
                    cellHasFocus = true;
                    break;
                }
            }
        }

        if (cellHasFocus) {
            state |= CezanneState.FOCUSED;
        }
        if (selected) {
            state |= CezanneState.SELECTED;
        }
        if (isEditing) {
            state |= 0x20;
        }

        // The region state must be set before any layer is painted, because every layer painting
        // below reads it.
        context.setRegionState(state);
        // Backgrounds and layers use the full row bounds, while the renderer gets the bounds
        // reduced by cellInsets.
        context.paintBackgroundArea(g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);

        context.paintLayer(PaintLayer.BACKGROUND, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);

        // While editing, the live editor component paints itself, so the renderer is skipped to
        // avoid drawing the cell twice.
        if (!isEditing) {
            component = currentCellRenderer.getTreeCellRendererComponent(tree, path.getLastPathComponent(), selected, isExpanded, isLeaf, row, isCellFocused(row));
            // The tree service restyles the renderer component for this row before it is stamped
            // by the renderer pane.
            treeService.styleRenderComponent(this, component, row);
            rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
        }

        context.paintLayer(PaintLayer.FOREGROUND, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);

        context.paintLayer(PaintLayer.BORDER, g, rowBounds.x, rowBounds.y, rowBounds.width, rowBounds.height);
    }

    public @PrivateAPI boolean isCellFocused(int row) {
        // A row is focused only when the tree itself owns focus and the row matches the lead row
        // cached at the start of the paint.
        if (!getJComponent().isFocusOwner()) {
            return false;
        }

        return (row == leadRow);
    }

    protected void drawCentered(Component c, Graphics graphics, Icon icon, int x, int y) {
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        icon.paintIcon(tree, graphics, centerIconX(x, iconWidth), y - iconHeight / 2);
    }

    /**
     * Rounding differs by orientation so the icon's odd pixel falls toward the content side; for a
     * 9-pixel icon at x 20 the result is 15 left-to-right and 16 right-to-left.
     */
    protected int centerIconX(int x, int w) {
        return tree.getComponentOrientation().isLeftToRight() ? x - ((int) Math.ceil(w / 2.0)) : x - ((int) Math.floor(w / 2.0));
    }

    protected int getRowX(int row, int depth) {
        // The row argument is ignored, so every row at one depth shares an x; for example, an
        // indent of 20, depth 2, depthOffset 0 and rowXBase 4 give 44.
        return totalChildIndent * (depth + depthOffset) + rowXBase;
    }

    protected void completeEditing(boolean messageStop, boolean messageCancel, boolean messageTree) {
        // The editor is marked inactive before BasicTreeUI finishes editing, and both variants of
        // completeEditing do this.
        setEditorActive(false);
        super.completeEditing(messageStop, messageCancel, messageTree);
    }

    protected void completeEditing() {
        setEditorActive(false);
        super.completeEditing();
    }

    /**
     * Only CezanneDefaultCellEditor carries an active flag; other editors are left unchanged.
     */
    protected void setEditorActive(boolean active) {
        if (tree != null) {
            TreeCellEditor cellEditor = tree.getCellEditor();
            if (cellEditor instanceof CezanneDefaultCellEditor) {
                ((CezanneDefaultCellEditor) cellEditor).setActive(active);
            }
        }
    }

    protected boolean startEditing(TreePath path, MouseEvent event) {
        boolean isStarted = super.startEditing(path, event);

        setEditorActive(true);

        // In right-to-left trees the editor is moved to the right edge, and the union of its old
        // and new bounds is repainted right away so no stale image remains.
        if (editingComponent != null && !tree.getComponentOrientation().isLeftToRight()) {
            Rectangle bounds = editingComponent.getBounds();
            updateEditorLocation();
            Rectangle bounds2 = editingComponent.getBounds();
            tree.paintImmediately(bounds.union(bounds2));
        }

        // The editor is shrunk by cellInsets so it covers the same area the renderer paints.
        if (editingComponent != null) {
            Rectangle bounds = editingComponent.getBounds();
            CezanneJavaUtil.subtractInsets(bounds, cellInsets);
            editingComponent.setBounds(bounds);
        }

        return isStarted;
    }

    protected void updateEditorLocation() {
        if (editingComponent == null || editingPath == null)
            return;
        Rectangle rowBounds = getPathBounds(tree, editingPath);

        if (tree.getComponentOrientation().isLeftToRight()) {
            editingComponent.setLocation(rowBounds.x, rowBounds.y);
        } else {
            // Aligns the editor's right edge with the row's right edge in right-to-left trees.
            editingComponent.setLocation(rowBounds.x + rowBounds.width - editingComponent.getWidth(), rowBounds.y);
        }
    }

    protected boolean isDropLine(JTree.DropLocation location) {
        // A child index of -1 marks a drop onto a node, so only insert positions between children
        // get a line.
        return location != null && location.getPath() != null && location.getChildIndex() != -1;
    }

    protected void paintDropLine(CezanneContext<JTree> context, Graphics graphics) {
        JTree.DropLocation dropLocation = tree.getDropLocation();
        if (!isDropLine(dropLocation)) {
            return;
        }
        // A null drop-line colour in the style turns the drop line off.
        Color color = DROP_LINE_COLOR.getColor(context);
        if (color != null) {
            graphics.setColor(color);
            Rectangle rect = getDropLineBounds(dropLocation);
            graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
    }

    protected Rectangle getDropLineBounds(JTree.DropLocation location) {

        Rectangle rect = null;
        // An empty tree gets a line across the top of the content area, inside the insets.
        if (tree.getRowCount() == 0) {
            Insets insets = tree.getInsets();
            rect = new Rectangle(insets.left, insets.top, tree.getWidth() - insets.left - insets.right, 0);
        } else {
            TreeModel model = getModel();
            Object root = model.getRoot();
            int index = location.getChildIndex();
            TreePath path = location.getPath();
            // An insert after the root's last child places the line below the last row, taking x
            // and width from row 0 when the root is hidden, from row 0 narrowed by one indent on
            // each side when the root has no children, or otherwise from the root's last child.
            if (index >= model.getChildCount(root)
                    && path.getLastPathComponent() == root) {
                rect = tree.getRowBounds(tree.getRowCount() - 1);
                rect.y += rect.height;
                Rectangle r;
                if (!tree.isRootVisible()) {
                    r = tree.getRowBounds(0);
                } else if (model.getChildCount(root) == 0) {
                    r = tree.getRowBounds(0);
                    r.width -= totalChildIndent + totalChildIndent;
                    r.x += totalChildIndent;
                } else {
                    path = path.pathByAddingChild(model.getChild(root, model.getChildCount(root) - 1));
                    r = tree.getPathBounds(path);
                }
                rect.x = r.x;
                rect.width = r.width;
            } else {
                // Any other insert places the line at the top of the child that currently sits at
                // the insert index.
                path = path.pathByAddingChild(model.getChild(path.getLastPathComponent(), index));
                rect = tree.getPathBounds(path);
            }
        }

        // The line moves up one pixel to straddle the boundary between rows, except at the very
        // top.
        if (rect.y != 0) {
            rect.y--;
        }

        // In right-to-left trees the fixed-width line is aligned to the right end of the target
        // bounds.
        if (!tree.getComponentOrientation().isLeftToRight()) {
            rect.x = rect.x + rect.width - 100;
        }

        rect.width = 100;
        rect.height = 2;

        return rect;
    }

    /**
     * Repaints the full-width strip of the editing row; the row's y is shifted by the top inset to
     * move it from layout-cache coordinates into tree coordinates.
     */
    public void repaintEditingRow() {
        if (editingComponent == null) {
            return;
        }

        TreePath path = treeState.getPathForRow(editingRow);

        if (path == null)
            return;

        Rectangle boundsBuffer = new Rectangle();

        Rectangle bounds = treeState.getBounds(path, boundsBuffer);

        JTree jComponent = getJComponent();

        Insets insets = jComponent.getInsets();

        bounds.y += insets.top;

        jComponent.repaint(0, bounds.y,
                jComponent.getWidth(), bounds.height);
    }

    protected class ComponentResizeListener extends ComponentAdapter {

        public void componentResized(ComponentEvent e) {
            updateEditorLocation();
        }
    }

    /**
     * Repaints the whole tree on every focus change, because isCellFocused depends on whether the
     * tree owns focus and the focused row's look changes with it.
     */
    protected static class RepaintFocusListener implements FocusListener {
        public void focusGained(FocusEvent event) {
            JComponent comp = (JComponent) event.getSource();

            if (comp != null) {
                comp.repaint();
            }
        }

        public void focusLost(FocusEvent event) {
            JComponent comp = (JComponent) event.getSource();

            if (comp != null) {
                comp.repaint();
            }
        }
    }
}
