/*
 * Sizes and positions the panel that holds a JIDE tabbed pane's control buttons. installStyle
 * reads the style into fields and builds a ControlBoxLayout, and it must run before
 * layoutControlBox, getPreferredSize or getMinimumSize, which all use those fields.
 * layoutControlBox derives a strip next to the tab viewport, fits the panel into it and places the
 * buttons inside the panel with the layout helper. When the style asks for it, the panel then
 * grows to take in the trailing component. Preferred size equals minimum size: the buttons'
 * computed size raised to the configured minimum.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.CezanneArrowButtonUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneLinearLayout;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;

@CodeGroup("cezanne-jide-common")
public class TabbedPaneControlBoxUI extends BaseCezanneUI<TabbedPaneComponent>
    implements CezannePropertiesTabbedPaneControlBox, PropertyChangeListener
{
    /**
     * Linear layout for the control buttons that sizes arrow-style buttons from the style and
     * skips buttons that are not currently on screen.
     */
    public static class ControlBoxLayout extends CezanneLinearLayout
    {

        public ControlBoxLayout(boolean horizontal, int gap, CezanneDirection packing, boolean expand,
                        Dimension minSize)
        {
            super(horizontal, gap, packing, expand, minSize);
        }

        @Override
        protected Dimension preferredSizeOf(Component c)
        {
            if(c instanceof AbstractButton)
            {
                AbstractButton btn = (AbstractButton) c;
                ButtonUI ui = btn.getUI();
                // A button whose UI implements DirectionIndexed takes its size from
                // CezanneArrowButtonUI.getSizeOverride for that UI's context instead of from the
                // button; every other component uses its own preferred size.
                if(ui instanceof DirectionIndexed)
                {
                    CezanneContext ctx = ((CezanneUI)ui).getContext();
                    return CezanneArrowButtonUI.getSizeOverride(ctx);
                }
            }
            return c.getPreferredSize();
        }

        public static boolean isShown(Component c)
        {
            // False for null, hidden, zero-width or zero-height components, so a button that has
            // not yet been given bounds also counts as not shown.
            return c != null &&
                            c.isVisible() && c.getWidth() > 0 && c.getHeight() > 0;
        }

        @Override
        protected boolean isLaidOut(Component c)
        {
            return isShown(c);
        }

    }

    /**
     * One adapter shared by every instance; it overrides nothing, but registering it enables mouse
     * events on the panel so AWT delivers them to the panel instead of passing them to the tabbed
     * pane beneath.
     */
    protected static final MouseInputAdapter mouseHandler = new MouseInputAdapter()
    {

    };

    /**
     * Width of the BUTTON_SIZE style value; the strip computed in layoutControlBox overlaps the
     * tab viewport by this many pixels.
     */
    protected int buttonSize;
    protected CezanneDirection direction;
    protected boolean sizeToFit;
    protected boolean centered;
    protected CezanneLinearLayout layoutHelper;
    protected boolean showTrailing;
    protected Dimension minimumSize;
    
    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
    }

    protected JideTabbedPane getTabbedPane()
    {
        return getJComponent().getTabPane();
    }
    
    @Override
    public void installStyle(CezanneContext<TabbedPaneComponent> ctx, boolean isInit, boolean isCustom)
    {
        super.installStyle(ctx, isInit, isCustom);
        buttonSize = BUTTON_SIZE.get(ctx).width;
        // Rebuilt on every style install, so orientation, gap, packing, expand and minimum size
        // always follow the current style.
        layoutHelper = new ControlBoxLayout(ORIENTATION.get(ctx) == CezanneDirection.HORIZONTAL, GAP.get(ctx),
                        PACKING.get(ctx), EXPAND.get(ctx), MINIMUM_SIZE.get(ctx));
        minimumSize = MINIMUM_SIZE.get(ctx);

        // For a custom install these four fields keep the values from an earlier call; if no
        // non-custom call came first, direction stays null and the flags false.
        if (!isCustom)
        {
            direction = ALIGNMENT.get(ctx);
            sizeToFit = SIZE_TO_FIT.get(ctx);
            centered = CENTERED.get(ctx);
            showTrailing = SHOW_TRAILING.get(ctx);
        }

    }

    @Override
    protected void addPropertyListener()
    {
        super.addPropertyListener();
        // Mouse listeners are added after the base listeners here and removed before them in
        // removePropertyListener.
        getJComponent().addMouseListener(mouseHandler);
        getJComponent().addMouseMotionListener(mouseHandler);
    }

    @Override
    protected void removePropertyListener()
    {
        getJComponent().removeMouseListener(mouseHandler);
        getJComponent().removeMouseMotionListener(mouseHandler);
        super.removePropertyListener();
    }

    @Override
    public CezanneDirection getRegionDirection()
    {
        return CezanneDirection.fromTabPlacement(getTabbedPane().getTabPlacement());
    }

    /**
     * Computed once at class load and returned unchanged by getCustomStyleBindingValue.
     */
    private static final String customBindingValue = decode("");
    @Override
    public String getCustomStyleBindingValue()
    {
        return customBindingValue;
    }
    
    public void layoutControlBox()
    {
        TabbedPaneComponent controls = getJComponent();
        JideTabbedPane pane = getTabbedPane();
        
        Insets insets = pane.getInsets();
        
        // Stays an empty rectangle at 0,0 unless the pane uses scroll tab layout and has a
        // viewport child.
        Rectangle b = new Rectangle();        
        
        if(pane.getTabLayoutPolicy() == JideTabbedPane.SCROLL_TAB_LAYOUT)
        {
            JViewport viewport = findViewport();
            if(viewport != null)
            {
                if(pane.getTabPlacement() == SwingConstants.TOP || pane.getTabPlacement() == SwingConstants.BOTTOM)
                {
                    if(controls.getComponentOrientation().isLeftToRight())
                    {
                        // Left to right with tabs on top or bottom: for a viewport at x 10 and
                        // width 200, buttonSize 16, a pane 300 wide and a right inset of 2, the
                        // strip starts at 194 and is 104 wide, less the trailing component's width
                        // when one is set.
                        b.x = viewport.getX() + viewport.getWidth() - buttonSize;
                        b.width = pane.getWidth() - b.x - insets.right;
                        if(pane.getTabTrailingComponent() != null)
                        {
                            b.width -= pane.getTabTrailingComponent().getBounds().width;
                        }
                    }
                    else
                    {
                        // Right to left, the strip runs from the left inset to one button width
                        // past the viewport's left edge.
                        b.x = insets.left;
                        b.width = viewport.getX() - insets.left + buttonSize;
                    }
                }
                else if(pane.getTabPlacement() == SwingConstants.LEFT)
                {
                    // Tabs on the left start the strip at the left inset, tabs on the right at the
                    // viewport's x; both use the viewport's width.
                    b.x = insets.left;
                    b.width = viewport.getWidth();
                }
                else
                {
                    b.x = viewport.getX();
                    b.width = viewport.getWidth();
                }
                
                switch (pane.getTabPlacement())
                {
                    case SwingConstants.LEFT:
                    case SwingConstants.RIGHT:
                        // With side tabs the strip starts one button above the viewport's bottom
                        // and runs down to the pane's bottom inset; a viewport at y 5 and height
                        // 100 with buttonSize 16 gives y 89.
                        b.y = viewport.getY() + viewport.getHeight() - buttonSize;
                        b.height = pane.getHeight() - insets.bottom - b.y;
                        break;

                    default:
                        b.y = viewport.getY();
                        b.height = viewport.getHeight();
                        break;
                }
            }
        }
        
        // The panel's bounds come from CezanneUtil.alignBounds, given the strip, the panel's
        // preferred size and the ALIGNMENT direction. The buttons are laid out inside those
        // bounds, and the trailing step runs last because it may enlarge them.
        Rectangle cb = CezanneUtil.alignBounds(b, controls.getPreferredSize(), direction);
        controls.setBounds(cb);
        layoutButtons(CezanneJideTabbedPaneAUI.getControlButtons(getTabbedPane()));
        layoutTrailingComponent(controls, cb);
    }
    
    protected void layoutTrailingComponent(TabbedPaneComponent controls, Rectangle cb)
    {
        if(!showTrailing)
        {
            return;
        }
        
        JideTabbedPane pane = getTabbedPane();
        Component trailing = getTabbedPane().getTabTrailingComponent();
        if(trailing != null && trailing.isVisible())
        {
            switch (pane.getTabPlacement())
            {
                case SwingConstants.LEFT:
                case SwingConstants.RIGHT:
                    // The panel grows along the tab axis by the trailing component's preferred
                    // size, taller for side tabs and wider for tabs on top or bottom.
                    cb.height += trailing.getPreferredSize().height;
                    break;
                    
                case SwingConstants.TOP:
                case SwingConstants.BOTTOM:
                    cb.width += trailing.getPreferredSize().width;
                    break;

                default:
                    break;
            }
            controls.setBounds(cb);
        }
        int controlsIndex = pane.getComponentZOrder(controls);
        int trailingIndex = pane.getComponentZOrder(trailing);
        // In AWT a lower z-order index paints above a higher one, so the trailing component takes
        // the panel's index whenever the panel would otherwise cover it.
        if(controlsIndex < trailingIndex)
        {
            pane.setComponentZOrder(trailing, controlsIndex);
        }
    }

    protected JViewport findViewport()
    {
        // Returns the first JViewport among the pane's direct children, or null when there is
        // none.
        for (Component c : getTabbedPane().getComponents())
        {
            if(c instanceof JViewport)
            {
                return (JViewport) c;
            }
        }
        
        return null;
    }

    protected void layoutButtons(AbstractButton[] buttons)
    {
        TabbedPaneComponent controls = getJComponent();
        Rectangle cb = controls.getBounds();
        
        // Buttons go into the panel's bounds minus its insets; the mirror flag is set for
        // right-to-left panes and the context's scaling is passed along.
        CezanneJavaUtil.subtractInsets(cb, controls.getInsets());
    
        layoutHelper.layoutComponents(cb, buttons, !getTabbedPane().getComponentOrientation().isLeftToRight(),
                getContext().getScaling());
    }

    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        return getMinimumSize(c);
    }

    @Override
    public Dimension getMinimumSize(JComponent c)
    {
        Dimension d = layoutHelper.computeSize(getJComponent().getInsets(),
                CezanneJideTabbedPaneAUI.getControlButtons(getTabbedPane()), getContext().getScaling());
        // Each dimension is raised to the MINIMUM_SIZE style value on its own, so a computed 30x12
        // with a 16x16 minimum gives 30x16.
        d.width = Math.max(d.width, minimumSize.width);
        d.height = Math.max(d.height, minimumSize.height);
        
        return d;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s)
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5, and the
        // result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
