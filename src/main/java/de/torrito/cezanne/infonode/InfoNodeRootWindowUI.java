/*
 * Cezanne panel UI for a docking root window that links the window to a Cezanne context and a
 * docking theme. installUI builds the context, starts listening to the window's property changes,
 * then creates and styles the theme and publishes it as a client property. The theme's properties
 * are added to the window only on a later property change that the context handles, and the
 * installed flag records this. Painting and hit testing go through the refreshed context.
 * uninstallUI detaches the theme if it was attached, removes the listener and disposes the
 * context.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

import net.infonode.docking.RootWindow;

@CodeGroup("cezanne-infonode")
public class InfoNodeRootWindowUI extends BasicPanelUI implements CezanneUI<RootWindow>,
        CezannePropertiesDockingRoot, PropertyChangeListener {

    @Override
    public void installUI(JComponent c) {
        // The context must exist before addRootListener and super.installUI, because getJComponent
        // reads the window from it and installDefaults calls updateStyle.
        context = CezanneUtil.createContext(this, (RootWindow) c, VersatileRegions.ROOT_WINDOW);
        context.setStyleEnabled(true);
        addRootListener();
        super.installUI(c);
        // During super.installUI the theme was still null, so updateStyle did nothing; the style
        // is applied here once the theme exists.
        dockingTheme = new CezanneInfoNodeDockingTheme(this);
        dockingTheme.applyStyle();
        c.putClientProperty(NAME0, dockingTheme);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        c.putClientProperty(NAME2, null);
        // Removes the theme's properties only if attachTheme added them; resetting the flag lets a
        // later install attach again.
        if (installed) {
            getJComponent().getRootWindowProperties().removeSuperObject(dockingTheme.getRootWindowProperties());
            dockingTheme = null;
            installed = false;
        }
        super.uninstallUI(c);
        // The listener is removed before the context is disposed, because removeRootListener
        // reaches the window through the context.
        removeRootListener();
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(JPanel p) {
        updateStyle();
    }

    @Override
    public boolean updateStyle() {
        if (dockingTheme != null) {
            dockingTheme.applyStyle();
        }
        return true;
    }

    @Override
    protected void uninstallDefaults(JPanel p) {
        // The context is still live here, because uninstallUI disposes it only after
        // super.uninstallUI returns.
        getContext().resetLayout();
    }

    protected void addRootListener() {
        getJComponent().addPropertyChangeListener(this);
    }

    protected void removeRootListener() {
        getJComponent().removePropertyChangeListener(this);
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing follows the context's area rather than the panel's bounds.
        return getContext().isInsideArea(x, y);
    }

    @Override
    public void installStyle(final CezanneContext<RootWindow> context, final boolean propagate, final boolean initialLoad) {
    }

    @Override
    public void paint(final CezanneContext<RootWindow> context, final Graphics g) {
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // Both paths refresh the context before painting; update passes true as the first flag
        // where paint passes false.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public RootWindow getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<RootWindow> getContext() {
        return context;
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent arg0) {
        // Only changes the context reports as handled attach the theme and restyle; the installed
        // flag makes attachTheme add the theme's properties once, even over repeated events.
        if (CezanneUtil.handlePropertyChange(arg0, context)) {
            attachTheme();
            updateStyle();
        }
    }

    protected void attachTheme() {
        if (installed == false) {
            getJComponent().getRootWindowProperties().addSuperObject(dockingTheme.getRootWindowProperties());
            installed = true;
        }
    }

    @Override
    public String getCustomStyleBindingValue() {
        return NAME1;
    }

    // Strings are stored XOR-enciphered with a five-step key.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected CezanneContext<RootWindow> context;
    protected CezanneInfoNodeDockingTheme dockingTheme;

    protected boolean installed;

    protected static final CezanneLogger LOG = CezanneLogger.getLogger(InfoNodeRootWindowUI.class);

    /**
     * NAME0 names the client property written on install, NAME2 the one cleared on uninstall, and
     * NAME1 the custom style binding value.
     */
    private static final String[] NAME = new String[3];
    private static final String NAME0;
    private static final String NAME1;
    private static final String NAME2;

    static {
        NAME[0] = decode("");
        NAME[1] = decode("");
        NAME[2] = decode("");
        NAME0 = NAME[0];
        NAME1 = NAME[1];
        NAME2 = NAME[2];
    }

}
