/*
 * Styles a JIDE FloorTabbedPane by wrapping its existing layout manager and installing a border,
 * and both of these read the pane's attached Cezanne context. The wrapper first lets the original
 * layout place the children. It then shrinks each child by the insets property, except JideButtons
 * and children with no height. The border takes its insets from the context and paints the context
 * background. Uninstalling restores the wrapped layout, so the pane's layout must still be the
 * wrapper installed here.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.pane.FloorTabbedPane;
import com.jidesoft.swing.JideButton;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideFloorTabbedPane;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

@CodeGroup(value="cezanne-jide-components")
public class FloorTabbedPaneUI extends AbstractAttachedUI<FloorTabbedPane> implements CezannePropertiesJideFloorTabbedPane {
    public FloorTabbedPaneUI(FloorTabbedPane c) {
        super(c);
    }
    
    public static void install(JComponent jComponent) {
        final FloorTabbedPane ftp = (FloorTabbedPane)jComponent;
        CezanneUtil.attachUIExact(ftp, new FloorTabbedPaneUI(ftp));
    }
    
    @Override
    protected void onInstalled() {
        super.onInstalled();
        
        final FloorTabbedPane ftp = getJComponent();
        // The delegate is whatever layout manager the pane had at install time.
        ftp.setLayout(new FloorTabbedPaneLayout(ftp.getLayout()));
        ftp.setBorder(new FloorTabbedPaneBorder());
    }
    
    @Override
    protected void onUninstalled() {
        final FloorTabbedPane ftp = getJComponent();
        // Throws ClassCastException if the layout was replaced after install.
        ftp.setLayout(((FloorTabbedPaneLayout)ftp.getLayout()).getDelegate());
        
        super.onUninstalled();
    }
    
    @Override
    public void installStyle(CezanneContext<FloorTabbedPane> context, boolean init, boolean lock) {
        // The font is installed on every call; opaque, background and foreground are installed
        // only when lock is false.
        installFont(context, true);
        if (lock == false) {
            installOpaque(context, false);
            installBackground(context, true);
            installForeground(context, true);
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // When the handler returns true, the pane is revalidated so that the layout reapplies the
        // insets before the superclass sees the event.
        boolean newInsets = CezanneUtil.handlePropertyChange(event, context);
        
        if (newInsets) {
            getJComponent().revalidate();
        }
        
        super.propertyChange(event);
    }
    
    /**
     * Forwards every LayoutManager call to the wrapped layout and only adjusts child bounds after
     * layoutContainer.
     */
    protected static final class FloorTabbedPaneLayout implements LayoutManager {
        protected LayoutManager delegate;
        
        public FloorTabbedPaneLayout(LayoutManager delegate) {
            this.delegate = delegate;
        }
        
        @Override
        public void addLayoutComponent(String name, Component comp) {
            delegate.addLayoutComponent(name, comp);
        }

        @Override
        public void layoutContainer(Container parent) {
            // The delegate places the children first; the loop below only adjusts the bounds it
            // produced.
            delegate.layoutContainer(parent);
            
            // Without an attached UI, the delegate's bounds stand as they are.
            final CezanneAttachedUI ui = getAttachedUI(parent);
            if (ui != null) {
                final CezanneContext context = ui.getContext();
                final Insets insets = CezannePropertiesJideFloorTabbedPane.insetsProperty.get(context);
                for (Component c : parent.getComponents()) {
                    // JideButton children keep the bounds the delegate gave them.
                    if (c instanceof JideButton) {
                        continue;
                    }
                    // Children with zero or negative height are skipped and left as the delegate
                    // placed them.
                    if (c.getSize().height <= 0) {
                        continue;
                    }
                    Rectangle cBounds = c.getBounds();
                    CezanneJavaUtil.subtractInsets(cBounds, insets);
                    c.setBounds(cBounds);
                }
            }
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return delegate.minimumLayoutSize(parent);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return delegate.preferredLayoutSize(parent);
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            delegate.removeLayoutComponent(comp);
        }
        
        protected LayoutManager getDelegate() {
            return delegate;
        }
        
        protected CezanneAttachedUI<?> getAttachedUI(Component component) {
            if (component instanceof JComponent) {
                return CezanneUtil.getAttachedUI((JComponent)component);
            }
            return null;
        }
    }

    /**
     * The insets and the painting both come from the attached UI's context; a component without
     * one gets zero insets and no painting.
     */
    protected static class FloorTabbedPaneBorder extends AbstractBorder implements UIResource {
        private static final long serialVersionUID = 1L;

        @Override
        public Insets getBorderInsets(Component c) {
            // Passes a fresh Insets object for the two-argument form to fill.
            return getBorderInsets(c, new Insets(0,0,0,0));
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            final CezanneAttachedUI ui = getAttachedUI(c);
            if (ui != null) {
                return ui.getContext().getInsets(insets);
            }
            // Zeroes the caller's object so no stale values are returned.
            insets.top = 0;
            insets.left = 0;
            insets.bottom = 0;
            insets.right = 0;
            return insets;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            final CezanneAttachedUI ui = getAttachedUI(c);
            if (ui != null) {
                // The context is refreshed before it paints the background.
                ui.getContext().refresh().paintBackground(g, true, true);
            }
        }
        
        protected CezanneAttachedUI<?> getAttachedUI(Component component) {
            if (component instanceof JComponent) {
                return CezanneUtil.getAttachedUI((JComponent)component);
            }
            return null;
        }
    }
}
