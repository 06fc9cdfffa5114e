/*
 * Swing delegate for JPopupMenu that binds the menu to a CezanneContext, an icon-column helper and
 * the platform layer. installUI creates context and helper before BasicPopupMenuUI's install,
 * which calls this class's installDefaults, installListeners and installKeyboardActions. The
 * helper and the look-and-feel style are installed afterwards. Defaults swap in a scrollable box
 * layout, and listeners add restyling on property changes plus, depending on a platform capability
 * level, a handler that consumes wheel events. uninstallUI reverses these steps and disposes the
 * context last.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.swing.popupmenu.CezanneScrollablePopupMenuLayout;
import de.torrito.cezanne.swing.popupmenu.PopupMenuIconColumn;
import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPopupMenuUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePopupMenuUI extends BasicPopupMenuUI implements CezanneUI<JPopupMenu>, CezannePropertiesPopupMenu, PropertyChangeListener {

    /**
     * Created in installUI and cleared last in uninstallUI, because getJComponent and listener
     * removal still read the menu through it.
     */
    protected CezanneContext<JPopupMenu> context;
    /**
     * Icon column helper, installed after the superclass install and dropped in uninstallUI.
     */
    protected PopupMenuIconColumn helper;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent jc) {
        return new CezannePopupMenuUI();
    }

//*** InheritedFromComponentUI: *****************************************

    @Override
    public void installUI(JComponent jc) {
        // Context and helper must exist before super.installUI, whose callbacks read the menu
        // through getJComponent.
        context = CezanneUtil.createContextForComponentUI(this, (JPopupMenu)jc);
        helper = new PopupMenuIconColumn(this);
        super.installUI(jc);
        helper.install();
        CezanneUtil.installLookAndFeelStyle(context);

        PlatformUtil.getInstance().installComponentUI(getJComponent(), this);
    }

    @Override
    public void uninstallUI(JComponent jc) {
        // The superclass removes listeners and defaults first, while context and helper are still
        // set.
        super.uninstallUI(jc);
        helper.uninstall();
        helper = null;

        PlatformUtil.getInstance().uninstallComponentUI(getJComponent(), this);

        CezanneUtil.uninstallLookAndFeelStyle(context);

        context.dispose();
        context = null;
    }

//*** InheritedFromBasicPopupMenuUI: *****************************

    @Override
    public void installDefaults() {

        JPopupMenu menu = getJComponent();

        // only a missing or UI installed layout is replaced
        LayoutManager mgr = menu.getLayout();
        // A layout set by application code is kept; only a missing or UI-supplied one is replaced.
        if (mgr == null || mgr instanceof UIResource) {

            menu.setLayout(new CezanneScrollablePopupMenuLayout(menu, BoxLayout.Y_AXIS));
        }

        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        // we don't call the super method which would reset to the
        // look and feel defaults, but reset to the orig
        // values
        getContext().resetLayout();

        JPopupMenu menu = getJComponent();
        LayoutManager mgr = menu.getLayout();
        // Only a UI-supplied layout is removed; if it is the scrollable one, its scrolling is
        // turned off first, and the menu ends with a null layout.
        if (mgr instanceof UIResource) {

            if (mgr instanceof CezanneScrollablePopupMenuLayout) {
                ((CezanneScrollablePopupMenuLayout)mgr).disableScrolling();
            }

            menu.setLayout(null);
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
        // The wheel handler is added last here and removed first in uninstallListeners.
        MouseWheelHandler.install(this);
    }

    @Override
    protected void uninstallListeners() {
        MouseWheelHandler.uninstall(this);
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

//*** ToBeImplementedBy: ***************************************

    @Override
    public void installStyle(CezanneContext<JPopupMenu> context, boolean initial, boolean onlyScale) {
        // On restyles after the first, keyboard actions are removed and installed again so the
        // bindings follow the new style; initial and scale-only updates leave them alone.
        if (onlyScale == false && ! initial) {
            // reinstall keyboard actions
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @Override
    @UnclarifiedRequirement
    public JPopupMenu getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JPopupMenu> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Popup menus have no direction.
        return null;
    }

//*** Paint: *************************************************************

    @Override
    public void update(Graphics g, JComponent c) {
        // removes the BasicPopupMenuUI background color filling
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JPopupMenu> context, Graphics g) {
        // Popup painting is handed to the styling object found for this menu.
        CezanneUtil.getPopupMenuStyling(getJComponent()).paintPopup(this, g);
    }

//*** PropertyChangeListener: *********************************************************

    /**
     * @see CezannePanelUI#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if(CezanneUtil.handlePropertyChange(pce, context)) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        // Popup menus never report hover.
        return false;
    }

//*** ByOverride: ********************************************************************

    @Override
    public boolean contains(JComponent jc, int x, int y) {
        return getContext().isInsideArea(x, y);
    }

//*** CezannePropertiesPopupMenu: ******************************************************

    @Override
    public String getCustomStyleBindingValue() {
        // Popup menus always bind implicitly, so no custom style value is given.
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    public PopupMenuIconColumn getHelper() {
        return helper;
    }

    /**
     * Consumes 'mouse wheel' events that occur inside a popup menu. It is only
     * installed if the platform does not report support for it.
     */
    protected static class MouseWheelHandler implements MouseWheelListener {

        /**
         * One stateless instance serves every menu, so removal by the same reference works for
         * each.
         */
        protected final static MouseWheelHandler INSTANCE = new MouseWheelHandler();

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // Only events whose component sits inside a popup menu are consumed; all others pass
            // unchanged.
            if (isInPopupMenu(e)) {
                e.consume();
            }
        }

        public static void install(CezannePopupMenuUI ui) {
            PlatformUtil pu = PlatformUtil.getInstance();
            // The listener is added only when the platform reports a support level below zero for
            // this capability.
            if (pu.getCapabilities().getSupportLevel(10) < 0) {
                ui.getJComponent().addMouseWheelListener(INSTANCE);
            }
        }

        public static void uninstall(CezannePopupMenuUI ui) {
            // Removal runs whether or not install added the listener; AWT ignores removing a
            // listener that was never added.
            ui.getJComponent().removeMouseWheelListener(INSTANCE);
        }

        boolean isInPopupMenu(MouseWheelEvent e) {
            Component c = e.getComponent();
            // The walk stops at the first Applet or Window. An event on a menu item whose parent
            // is a JPopupMenu returns true on the second step, while reaching a Window first
            // returns false.
            while( c != null && !(c instanceof Applet) && !(c instanceof Window) ) {

                if (c instanceof JPopupMenu) {
                    return true;
                }

                c = c.getParent();
            }
            return false;
        }

    }

}
