/*
 * Renders a SwingX JXTaskPane through three Cezanne regions: the whole pane, a title strip and the
 * content area below it. The title strip is drawn by the inner TitleBorder, installed as the
 * pane's border, and the content area is painted through paneStyle. installUI creates the main
 * context, then the title context derived from it, then the content sub-region, and only then runs
 * the superclass install, because updateStyle dereferences all three. updateStyle restyles each
 * region, reinstalls the title border and sizes the content pane's empty border from the content
 * insets. Property changes that the context reports as relevant run updateStyle again.
 * computeTitleHeight decides where the content region starts when painting.
 */
package de.torrito.cezanne.swingx.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneSubRegionUI;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneTitlePane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

@ReflectionTarget @CodeGroup("cezanne-swingx")
public class CezanneSwingXTaskPaneUI extends BasicTaskPaneUI implements CezanneUI<JXTaskPane>,
        PropertyChangeListener {
    /**
     * Main context for the whole task pane; created in installUI and disposed and nulled in
     * uninstallUI, so getJComponent and getContext-based calls fail outside that span.
     */
    protected CezanneContext<JXTaskPane> context;
    /**
     * Sub-region for the content area under the title; its context's insets size the content pane
     * border, and paintContents sets its bounds on every paint.
     */
    protected SubRegionUIBase<CezanneSwingXTaskPaneUI, JXTaskPane>
            paneStyle;
    /**
     * Set as the task pane's border on every updateStyle; also the only source of the title
     * height.
     */
    protected TitleBorder titleBorder;
    /**
     * Returned by getCustomStyleBindingValue for the pane as a whole, while the title region
     * returns TITLE_BINDING_VALUE.
     */
    private static final String BINDING_VALUE = decode("", 22, 79, 91, 59, 87);
    private static final String TITLE_BINDING_VALUE = decode("", 57, 7, 29, 44, 59);

    // the string values are stored XOR-encoded
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0 and 5 use k0 and position 6 uses k1; the result is interned so equal results
        // share one instance.
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Draws the title strip through its own sub-region context, titleContext, which createContext
     * derives from the outer UI's context; before createContext and after disposeContext
     * titleContext is null, and most methods here would then fail.
     */
    protected class TitleBorder extends PaneBorder
            implements CezanneSubRegionUI<JXTaskPane>, CezannePropertiesCollapsiblePaneTitlePane {
        protected CezanneSwingXTaskPaneUI taskPaneUI;
        protected CezanneContext<JXTaskPane> titleContext;
        public TitleBorder() {
            this.taskPaneUI = CezanneSwingXTaskPaneUI.this;
        }

        @Override
        protected void configureLabel(JXTaskPane taskPane) {
            super.configureLabel(taskPane);
            // The label gets a font derived from the title context's font; when the context has
            // none, the font set by the superclass stays.
            Font font = getContext().getFont();
            if(font != null) {
                Font simulatedFont = font.deriveFont(font.getStyle());
                label.setFont(simulatedFont);
            }
        }
        @Override
        public String getRegionTag() {
            // Tag and name are read from the outer task pane context rather than titleContext.
            CezanneContext context = this.taskPaneUI.getContext();
            return context.getRegionAccessor().getTag(context.getLookAndFeel(), context.getComponent(),
                    context.getUI());
        }
        @Override
        public String getRegionName() {
            CezanneContext context = this.taskPaneUI.getContext();
            return context.getRegionAccessor().getName(context.getLookAndFeel(), context.getComponent(),
                    context.getUI());
        }

        @Override
        public int getRegionState() {
            // Starts from the pane's state and adds bit 0x20 only when the pane is collapsed and
            // its content pane has zero height; a collapsed pane whose content still has height
            // keeps the pane's state unchanged.
            int state = taskPaneUI.getRegionState();
            JXTaskPane taskPane = getJComponent();
            if(taskPane.isCollapsed()) {
                if(taskPane.getContentPane().getHeight() == 0) {
                    state |= 0x20;
                }
            }
            return state;
        }

        @Override
        public CezanneDirection getRegionDirection() {
            return taskPaneUI.getRegionDirection();
        }
        @Override
        public JXTaskPane getJComponent() {
            return titleContext.getComponent();
        }
        @Override
        public CezanneContext<JXTaskPane> getContext() {
            return titleContext;
        }
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The passed component and coordinates are not used; the title context is refreshed
            // and then paints itself.
            getContext().refresh().paint(g, true, true);
        }
        @Override
        public boolean isBorderOpaque() {
            return titleContext.isOpaque();
        }
        @Override
        protected boolean isMouseOverBorder() {
            return true;
        }
        @Override
        public Rectangle getRegionBounds() {
            // The title strip spans the full pane width from the top-left corner, with the height
            // from computeTitleHeight.
            return new Rectangle(0, 0, getJComponent().getWidth(), computeTitleHeight());
        }
        @Override
        public boolean isRollover() {
            return taskPaneUI.isRollover();
        }
        @Override
        public boolean updateStyle() {
            return titleContext.updateStyle();
        }
        @Override
        public void paint(CezanneContext<JXTaskPane> context, Graphics g) {
            JXTaskPane c = context.getComponent();
            Rectangle bounds = getRegionBounds();
            // Title insets are removed first; if no width is left, neither text nor icon is drawn.
            CezanneJavaUtil.subtractInsets(bounds, context.getInsets(null));
            if(bounds.width <= 0)
                return;
            // The icon follows the collapse state, and its width is capped at the available width.
            Icon valueIcon = c.isCollapsed() ? COLLAPSED_ICON.get(context) : EXPANDED_ICON.get(context);
            int iconWidth = valueIcon == null ? 0 : valueIcon.getIconWidth();
            iconWidth = Math.min(bounds.width, iconWidth);
            Rectangle iconRect = new Rectangle(bounds);
            // The icon sits at the trailing edge and the text takes the rest: with bounds x=4,
            // width=100 and a 16 pixel icon, iconRect is x=88 width 16 and textRect is x=4 width
            // 84; right-to-left panes mirror both inside bounds.
            iconRect.x += iconRect.width - iconWidth;
            iconRect.width = iconWidth;
            Rectangle textRect = new Rectangle(bounds);
            textRect.width -= iconWidth;
            if(!CezanneJavaUtil.isLeftToRight(c)) {
                CezanneJavaUtil.mirror(bounds, iconRect, true, false);
                CezanneJavaUtil.mirror(bounds, textRect, true, false);
            }
            // Each part is clipped to its own rectangle and the original clip is restored after
            // it, so a long title cannot draw over the icon.
            Shape oldClip = g.getClip();
            if(textRect.width > 0) {
                g.clipRect(textRect.x, textRect.y, textRect.width, textRect.height);
                paintTitle(c, g, getPaintColor(c), textRect.x, textRect.y, textRect.width, textRect.height);
                g.setClip(oldClip);
            }
            if(valueIcon != null) {
                g.clipRect(iconRect.x, iconRect.y, iconRect.width, iconRect.height);
                // Centres the icon vertically: a 20 pixel high rectangle and a 16 pixel icon give
                // an offset of 2.
                valueIcon.paintIcon(c, g, iconRect.x, iconRect.y + ((iconRect.height
                        - valueIcon.getIconHeight()) / 2));
                g.setClip(oldClip);
            }
        }

        @Override
        public Color getColor2(CezanneContext<?> context, ColorUsage usage) {
            return context.getColor(usage, false);
        }
        protected Color getPaintColor(JXTaskPane c) {
            return getContext().getColor(ColorUsage.FOREGROUND);
        }
        public void createContext() {
            // Must run after the outer context exists, since it reads the outer component and
            // context.
            titleContext = CezanneUtil.createSubRegionContext(this, taskPaneUI.getJComponent(),
                    taskPaneUI.getContext(), VersatileRegions.TASK_PANE_TITLE);
        }
        public void disposeContext() {
            // The null check and reset let disposeContext run more than once.
            if(titleContext != null) {
                titleContext.dispose();
                titleContext = null;
            }
        }
        public int computeTitleHeight() {
            // Height is the larger of the font line height and the pane icon's height, plus the
            // top and bottom insets: font 15, icon 16 and insets 4 and 4 give 24.
            Insets insets = titleContext.getInsets(null);
            int height = titleContext.getFontMetrics().getHeight();
            Icon icon = getJComponent().getIcon();
            if (icon != null) {
                height = Math.max(height, icon.getIconHeight());
            }
            height += insets.top + insets.bottom;
            return height;
        }
        @Override
        public boolean contains(JComponent c, int x, int y) {
            throw new UnsupportedOperationException();
        }
        @Override
        public void installStyle(CezanneContext<JXTaskPane> context, boolean initial,
                boolean controllerInstall) {
        }
        @Override
        public String getCustomStyleBindingValue() {
            return TITLE_BINDING_VALUE;
        }
    }
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // Each component gets its own instance, because the UI keeps per-component contexts in
        // fields.
        return new CezanneSwingXTaskPaneUI();
    }
    @Override
    public void installUI(JComponent c) {
        JXTaskPane taskPane = (JXTaskPane)c;
        // make the content pane and its first parents non-opaque
        Component contentPane = taskPane.getContentPane();
        // Walks the content pane and its next two ancestors and clears opacity on each one that is
        // a JComponent.
        for(int ii = 0; ii < 3; ii++) {
            if(contentPane instanceof JComponent) {
                ((JComponent)contentPane).setOpaque(false);
            }
            contentPane = contentPane.getParent();
        }
        // Order matters: the title context and paneStyle are both built from this context.
        context = CezanneUtil.createContextForComponentUI(this, taskPane);
        titleBorder = new TitleBorder();
        titleBorder.createContext();
        paneStyle = new SubRegionUIBase<CezanneSwingXTaskPaneUI,
                JXTaskPane>(this, VersatileRegions.TASK_PANE_CONTENT);
        paneStyle.update();
        // The superclass install runs last because installDefaults calls updateStyle, which needs
        // context, paneStyle and titleBorder.
        super.installUI(taskPane);
    }
    @Override
    public void uninstallUI(JComponent c) {
        // The superclass uninstall runs first while context still exists, so uninstallListeners,
        // which reaches the component through context, still works if it is called from there.
        super.uninstallUI(c);
        if(titleBorder != null) {
            titleBorder.disposeContext();
            titleBorder = null;
        }
        if(context != null) {
            // releaseContext goes through getContext, so it must come before context is nulled.
            releaseContext();
            context.dispose();
            context = null;
        }
        if(paneStyle != null) {
            paneStyle.dispose();
            paneStyle = null;
        }
    }

    @Override
    protected void installDefaults() {
        updateStyle();
    }
    @Override
    public boolean updateStyle() {
        boolean updated = context.updateStyle();
        paneStyle.updateStyle();
        titleBorder.updateStyle();
        // Setting the border on every restyle keeps titleBorder in place after a style change.
        getJComponent().setBorder(titleBorder);
        
        Container contentPane = getJComponent().getContentPane();
        if(contentPane instanceof JComponent) {
            JComponent panel = ((JComponent)contentPane);
            Border contentBorder = panel.getBorder();
            // Only a missing border or one marked UIResource is replaced, so a border set by the
            // application stays; the replacement is an empty border carrying the content region's
            // insets.
            if(contentBorder == null || contentBorder instanceof UIResource) {
                Insets insets = paneStyle.getContext().getInsets(null);
                panel.setBorder(new BorderUIResource.EmptyBorderUIResource(insets));
            }
        }
        return updated;
    }
    protected void releaseContext() {
        getContext().resetLayout();
    }
    @Override
    public CezanneContext<JXTaskPane> getContext() {
        return context;
    }
    @Override
    public JXTaskPane getJComponent() {
        return context.getComponent();
    }
    @Override
    public void installStyle(CezanneContext<JXTaskPane> context, boolean initial,
            boolean controllerInstall) {
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
    }
    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }
    @Override
    public int getRegionState() {
        // Adds bit 0x40 to the base component state when the pane is special.
        int state = CezanneState.getComponentState(this);
        if(getJComponent().isSpecial()) {
            state |= 0x40;
        }
        return state;
    }
    @Override
    public CezanneDirection getRegionDirection() {
        return CezanneDirection.NORTH;
    }
    @Override
    public void update(Graphics g, JComponent c) {
        // update and paint both refresh the context first; they differ only in the first flag
        // passed to paint.
        getContext().refresh().paint(g, true, false);
    }
    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }
    @Override
    public void paint(CezanneContext<JXTaskPane> context, Graphics g) {
        paintContents(context, g);
    }
    protected void paintContents(CezanneContext<JXTaskPane> context, Graphics g) {
        JXTaskPane taskPane = context.getComponent();
        Rectangle bounds = new Rectangle(0, 0, taskPane.getWidth(), taskPane.getHeight());
        // The content region is the area below the title: a 200 by 150 pane with a 24 pixel title
        // gives y=24 and height 126; when the pane is no taller than the title, the region is
        // empty and nothing is painted.
        int titleHeight = getTitleHeight(taskPane);
        bounds.y += titleHeight;
        bounds.height -= titleHeight;
        if(!bounds.isEmpty()) {
            paneStyle.copyRegionBounds(bounds);
            paneStyle.paintRegion(g);
        }
    }
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Restyles only when the context reports that the change concerns the style.
        if(CezanneUtil.handlePropertyChange(pce, context)) {
            updateStyle();
        }
    }
    @Override
    public boolean isRollover() {
        return mouseOver;
    }
    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing is delegated to the context's area rather than the component rectangle.
        return getContext().isInsideArea(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return BINDING_VALUE;
    }
    protected int getTitleHeight(Component taskPane) {
        // The passed component is ignored; the height always comes from titleBorder.
        return titleBorder.computeTitleHeight();
    }
}
