/*
 * Serves as a Swing UI delegate that keeps its per-component data in a CezanneContext created on
 * install and disposed on uninstall. installUI runs a fixed sequence: create the context, refresh
 * the style, call the onInstalling hook, register itself as property listener, then call
 * onInstalled. uninstallUI runs the same steps in reverse and releases the context last. Painting,
 * hit testing and style updates all delegate to the context, so the context field must be set
 * before any of them is called. Rollover state is held locally, and only a real change triggers a
 * repaint.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

// Base UI delegate binding a component to its Cezanne context and style
@CodeGroup("cezanne-core")
public class BaseCezanneUI<T extends JComponent> extends ComponentUI
        implements CezanneUI<T>, ToggleListener, PropertyChangeListener {

    protected CezanneContext<T> context;
    protected boolean rollover;

    @Override
    public void installUI(JComponent component) {
        // The context must exist first, because refreshStyle, getJComponent and the listener
        // registration below all read it.
        installContext((T) component);
        refreshStyle();
        onInstalling();
        addPropertyListener();
        onInstalled();
    }

    @PrivateAPI
    protected void installContext(T component) {
        context = CezanneUtil.createContextForComponentUI(this, component);
    }

    @Override
    public void uninstallUI(JComponent component) {
        // A second uninstall, or one without a prior install, returns here instead of failing on
        // the null context.
        if (context == null) {
            return;
        }
        onUninstalling();
        removePropertyListener();
        onUninstalled();
        // releaseContext reads the context through getContext, so it runs before dispose, and the
        // field is cleared only after both.
        releaseContext();
        context.dispose();
        context = null;
    }

    protected void refreshStyle() {
        updateStyle();
    }

    protected void releaseContext() {
        getContext().resetLayout();
    }

    protected void onInstalling() { }

    protected void onUninstalled() { }

    protected void addPropertyListener() {
        getJComponent().addPropertyChangeListener(this);
    }

    protected void removePropertyListener() {
        getJComponent().removePropertyChangeListener(this);
    }

    protected void onInstalled() { }

    protected void onUninstalling() { }

    @Override
    public void installStyle(CezanneContext<T> cezanneContext,
                             boolean primary, boolean secondary) {
    }

    @Override
    @UnclarifiedRequirement
    public T getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<T> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Both update and paint refresh the context before painting; the first flag is true only
        // when Swing calls update and false for paint.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(CezanneContext<T> cezanneContext,
                      Graphics graphics) { }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only a change that handlePropertyChange reports as relevant leads to a style update; all
        // other property events are ignored.
        if (CezanneUtil.handlePropertyChange(event, context)) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        return rollover;
    }

    @Override
    public void onToggled(boolean newRollover) {
        // An equal value returns early, so repeated toggles with the same state cause no repaint.
        if (newRollover == rollover) {
            return;
        }
        rollover = newRollover;
        getJComponent().repaint();
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing uses the area held by the context rather than the component bounds.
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
    public int getBaseline(JComponent component, int width, int height) {
        super.getBaseline(component, width, height);
        // The baseline comes from the border only when it is an AbstractBorder; otherwise -1 is
        // returned.
        AbstractBorder border = getComponentBorder(component);
        if (border != null) {
            return border.getBaseline(component, width, height);
        }
        return -1;
    }

    @Override
    public Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent component) {
        super.getBaselineResizeBehavior(component);
        AbstractBorder border = getComponentBorder(component);
        if (border != null) {
            return border.getBaselineResizeBehavior(component);
        }
        return Component.BaselineResizeBehavior.OTHER;
    }

    protected AbstractBorder getComponentBorder(JComponent component) {
        Border border = component.getBorder();
        // Borders of any other type, or no border, yield null, which makes both baseline methods
        // fall back to their defaults.
        if ((border instanceof AbstractBorder)) {
            return (AbstractBorder) border;
        }
        return null;
    }

}
