/*
 * Serves as the Swing UI delegate for a JIDE Gripper, and hands styling, painting, hit-testing and
 * insets to a CezanneContext. installUI creates the context, applies the style and then registers
 * listeners. uninstallUI removes the listeners, restyles, and then disposes of the context and
 * drops it. Property changes lead to a restyle, and hover toggles lead to a repaint. Preferred,
 * minimum and maximum sizes all come from the context's insets, and the maximum size stretches
 * along the parent.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.swing.Gripper;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneHoverHandler;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ToggleListener;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.properties.CezannePropertiesGripper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * createUI returns a new instance on each call, so context and rollover belong to a single
 * gripper.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideGripperUI extends GripperUI implements CezanneUI<Gripper>, ToggleListener, CezannePropertiesGripper,
	PropertyChangeListener
{
    
    /**
     * This is null before installUI and after uninstallUI, and getJComponent and getContext
     * dereference it or hand it out unchecked.
     */
    protected CezanneContext<Gripper> context;
    /**
     * Only onToggled changes this value.
     */
    protected boolean rollover;
    private static final String[] STRINGS;
    
    static {
	String[] encoded = { "", "" };
	STRINGS = new String[encoded.length];
	// Fills STRINGS one entry per encoded entry; index 0 feeds getCustomStyleBindingValue and
	// index 1 is matched in propertyChange.
	for (int i = 0; i < encoded.length; i++) {
	    STRINGS[i] = decode(encoded[i]);
	}
    }
    
    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String encoded) {
	char[] chars = encoded.toCharArray();
	for (int j = 0; j < chars.length; j++) {
	    int key;
	    // The key cycles by position modulo five, so positions 0, 5 and 10 share a key.
	    switch (j % 5) {
		case 0:
		    key = 121;
		    break;
		case 1:
		    key = 108;
		    break;
		case 2:
		    key = 14;
		    break;
		case 3:
		    key = 64;
		    break;
		default:
		    key = 112;
		    break;
	    }
	    // XOR is its own inverse, so applying the same key sequence twice returns the input.
	    chars[j] = (char) (chars[j] ^ key);
	}
	return new String(chars).intern();
    }
    
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
	return new CezanneJideGripperUI();
    }
    
    @Override
    public void installUI(JComponent c) {
	// The context must exist before refreshStyle and installListeners, because both reach the
	// component through it.
	installContext((Gripper) c);
	refreshStyle();
	installListeners();
    }
    
    @PrivateAPI
    protected void installContext(Gripper component) {
	context = CezanneUtil.createContextForComponentUI(this, component);
    }
    
    protected void refreshStyle() {
	updateStyle();
    }
    
    protected void installListeners() {
	Gripper jComp = getJComponent();
	jComp.addPropertyChangeListener(this);
	// A shared handler constant is used, so the identical instance can be removed in
	// uninstallListeners.
	jComp.addMouseListener(CezanneHoverHandler.MODIFIER_AWARE_HANDLER);
    }
    
    protected void uninstallListeners() {
	Gripper jComp = getJComponent();
	jComp.removePropertyChangeListener(this);
	jComp.removeMouseListener(CezanneHoverHandler.MODIFIER_AWARE_HANDLER);
    }
    
    @Override
    public void uninstallUI(JComponent c) {
	// Listeners go first so that no events arrive during teardown, and the restyle runs while the
	// context is still set.
	uninstallListeners();
	refreshStyle();
	context.dispose();
	context = null;
    }
    
    @Override
    public boolean updateStyle() {
	if (context == null) {
	    return false;
	}
	return context.updateStyle();
    }
    
    @Override
    public void installStyle(CezanneContext<Gripper> context, boolean firstInstall, boolean isScaleChange) {
	// Opacity is synced only on non-scale installs.
	if (!isScaleChange) {
	    syncOpaque();
	}
    }
    
    public void syncOpaque() {
	getJComponent().setOpaque(getContext().isOpaque());
    }
    
    @Override
    public Gripper getJComponent() {
	return context.getComponent();
    }
    
    @Override
    public CezanneContext<Gripper> getContext() {
	return context;
    }
    
    @Override
    public int getRegionState() {
	int state = CezanneState.getComponentState(this);
	// Starts from the generic component state and ORs in SELECTED only when the gripper is
	// selected.
	if (getJComponent().isSelected()) {
	    // selected state flag
	    state |= CezanneState.SELECTED;
	}
	return state;
    }
    
    @Override
    public CezanneDirection getRegionDirection() {
	return CezanneDirection.fromOrientation(getJComponent().getOrientation());
    }
    
    @Override
    public void update(Graphics g, JComponent c) {
	// This differs from paint only in the first flag passed to paintBackground, which is true here
	// and false there.
	getContext().refresh().paintBackground(g, true, false);
    }
    
    @Override
    public void paint(Graphics g, JComponent c) {
	getContext().refresh().paintBackground(g, false, false);
    }
    
    @Override
    public void paint(CezanneContext<Gripper> context, Graphics g) {
	// Forwards to GripperUI's own painting for the context's component.
	super.paint(g, context.getComponent());
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
	// The || short-circuits, so either match leads to a single updateStyle call.
	if (CezanneUtil.handlePropertyChange(pce, context) || CezanneStrings.equals(pce.getPropertyName(), STRINGS[1])) {
	    updateStyle();
	}
    }
    
    @Override
    public boolean isRollover() {
	return rollover;
    }
    
    @Override
    public void onToggled(boolean rollover) {
	// Repeated values are ignored, so a repaint happens only on a real change.
	if (rollover == this.rollover) {
	    return;
	}
	this.rollover = rollover;
	getJComponent().repaint();
    }
    
    @Override
    public boolean contains(JComponent c, int x, int y) {
	// The hit area comes from the context, not from the component bounds.
	return getContext().isInsideArea(x, y);
    }
    
    @Override
    public String getCustomStyleBindingValue() {
	return STRINGS[0];
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c) {
	Insets insets = getContext().getInsets(null);
	// With insets top 2, left 3, bottom 2, right 3, the size is 6 wide by 4 high.
	return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    }
    
    @Override
    public Dimension getMinimumSize(JComponent c) {
	return getPreferredSize(c);
    }
    
    @Override
    public Dimension getMaximumSize(JComponent c) {
	Gripper gripper = getJComponent();
	Dimension size = getPreferredSize(gripper);
	Component parent = gripper.getParent();
	// Without a parent, the maximum size equals the preferred size.
	if (parent == null) {
	    return size;
	}
	// A horizontal gripper keeps its preferred width and takes the parent's height, so 6x4 inside
	// a 200x30 parent gives 6x30; any other orientation takes the parent's width instead.
	if (gripper.getOrientation() == SwingConstants.HORIZONTAL) {
	    return new Dimension(size.width, parent.getHeight());
	}
	return new Dimension(parent.getWidth(), size.height);
    }
    
}
