/*
 * Gives a JSeparator the Cezanne look and sizing: installUI builds a per-component context,
 * applies the style and then starts listening for the component's property changes, and
 * uninstallUI undoes these steps in reverse. Painting refreshes the context and draws only its
 * background. Size queries read the style's thickness and the current orientation, and the
 * separator's direction is derived from the same orientation.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesSeparator;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.SeparatorUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSeparatorUI extends SeparatorUI implements
                                                    CezanneUI<JSeparator>,
                                                    CezannePropertiesSeparator,
                                                    PropertyChangeListener{

    /**
     * Valid only between installUI and uninstallUI; every accessor goes through it.
     */
    protected CezanneContext<JSeparator> context;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneSeparatorUI();
    }

    @Override
    public void installUI(JComponent c) {
        // Does not call super.installUI; the style is applied before listening starts, so the
        // first style update is not triggered by a property event.
        context = CezanneUtil.createContextForComponentUI(this, ((JSeparator) c));

        refreshStyle();
        installListeners();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Listeners are removed first so that no property event reaches a context that is being
        // reset and disposed.
        uninstallListeners();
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

    protected void installListeners() {
        getJComponent().addPropertyChangeListener(this);
    }

    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
    }

    @Override
    public void installStyle(CezanneContext<JSeparator> context, boolean initial, boolean onlyScale) {

    }


    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    @UnclarifiedRequirement
    public JSeparator getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JSeparator> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }


    @Override
    public CezanneDirection getRegionDirection() {
        // Any orientation other than HORIZONTAL maps to VERTICAL.
        return (getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL);
    }


    @Override
    public boolean contains(JComponent c, int x, int y) {
        return getContext().isInsideArea(x, y);
    }

    @Override
    public void update(Graphics g, JComponent component) {
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent component) {
    	getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JSeparator> context, Graphics g) {
    }

    private static final String ownPropertyName;

    // the property name is stored XOR-encoded and decoded once here
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        ownPropertyName = new String(chars).intern();
    }


    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Both branches restyle; ownPropertyName only adds one more name that triggers an update.
        if (CezanneUtil.handlePropertyChange(pce, context)) {
            updateStyle();
        } else if (ownPropertyName.equals(pce.getPropertyName())) {
            updateStyle();
        }
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }


    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    protected int getThickness() {
        // Read fresh from the context on each call, so size queries follow style changes.
        return THICKNESS.get(context).intValue();
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The length along the orientation is 0, so only the thickness is requested; for thickness
        // 2 a horizontal separator asks for 0 by 2 before the insets are added.
        Dimension size;
        if (getJComponent().getOrientation() == SwingConstants.HORIZONTAL) {
            // horizontal
            size = new Dimension(0, getThickness());
        } else {
            size = new Dimension(getThickness(), 0);
        }
        CezanneJavaUtil.addInsets(size, c.getInsets());
        return size;
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // The minimum is the preferred size, so a layout cannot shrink the separator below its
        // thickness.
        return getPreferredSize(c);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        // The length is Short.MAX_VALUE so layouts may stretch the separator, while adding the
        // insets stays far from int overflow.
        Dimension size;
        if (getJComponent().getOrientation() == SwingConstants.HORIZONTAL) {
            // horizontal
            size = new Dimension(Short.MAX_VALUE, getThickness());
        } else {
            size = new Dimension(getThickness(), Short.MAX_VALUE);
        }
        CezanneJavaUtil.addInsets(size, c.getInsets());
        return size;
    }


}
