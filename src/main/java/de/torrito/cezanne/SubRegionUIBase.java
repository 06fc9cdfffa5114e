/*
 * A base UI for a sub-region painted inside a component that another Cezanne UI manages. It
 * creates its own sub-region context from the owner UI's component and context. Region name, state
 * and direction come either from values stored by the setters or, when none is stored, from the
 * owner UI. Rollover changes arrive through onToggled and repaint only the region's bounds. Each
 * setter returns whether the effective value changed.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class SubRegionUIBase<T extends CezanneUI<S>, S extends JComponent> implements CezanneSubRegionUI<S>, ToggleListener {
	
	@PrivateAPI
	protected T componentUI;
	protected CezanneContext<S> context;
	protected Rectangle regionBounds;
	
	protected boolean rollover;
	protected String regionName;
	protected boolean regionNameSet;
	protected int regionState;
	protected boolean regionStateSet;
	protected CezanneDirection regionDirection;
	protected boolean regionDirectionSet;
	
	public SubRegionUIBase(T componentUI, CezanneRegion region) {
		this.componentUI = componentUI;
		
		this.regionBounds = new Rectangle();
		
		// Called from the constructor after componentUI is set, because createContext reads it. A
		// subclass override runs before that subclass's own fields are initialized.
		createContext(region);
	}
	
	protected void createContext(CezanneRegion region) {
		context = CezanneUtil.createSubRegionContext(this, componentUI.getJComponent(), componentUI.getContext(), region);
	}
	
	public void update() {
		updateStyle();
	}
	
	public void dispose() {
		context.dispose();
		// After dispose, methods that use the context, such as getJComponent or updateStyle, must
		// not be called.
		context = null;
	}
	
	@Override
	public void installStyle(CezanneContext<S> context2, boolean firstTime, boolean minor) {
	}
	
	@Override
	public boolean isRollover() {
		return rollover;
	}
	
	@Override
	public void onToggled(boolean rollover) {
		// Ignores a repeated notification with the same value, so no needless repaint happens.
		if (this.rollover == rollover)
			return;
		this.rollover = rollover;
		
		JComponent component = getJComponent();
		if (component != null) {
			// Repaints only the sub-region's area of the owning component.
			component.repaint(getRegionBounds());
		}
	}
	
	@Override
	public S getJComponent() {
		return context.getComponent();
	}
	
	@PrivateAPI
	public T getComponentUI() {
		return componentUI;
	}
	
	@Override
	public CezanneContext<S> getContext() {
		return context;
	}
	
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}
	
	@Override
	public Rectangle getRegionBounds() {
		return regionBounds;
	}
	/**
	 * Copies the values, so later changes to pass do not move this region.
	 */
	public void copyRegionBounds(Rectangle pass) {
		setRegionBounds(pass.x, pass.y, pass.width, pass.height);
	}
	@PrivateAPI
	public void setRegionBounds(int x, int y, int width, int height) {
		regionBounds.x = x;
		regionBounds.y = y;
		regionBounds.width = width;
		regionBounds.height = height;
	}
	
	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage colorUsage) {
		// Uses the context passed in, not this sub-region's own context.
		return context.getColor(colorUsage, false);
	}
	
	public void paintRegion(Graphics g) {
		getContext().refresh().paintBackground(g, true, true);
	}
	
	@Override
	public void paint(CezanneContext<S> context, Graphics g) {
	}
	
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().isInsideArea(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return componentUI.getCustomStyleBindingValue();
	}
	
	@Override
	public String getRegionName() {
		if (regionNameSet) {
			return regionName;
		} else {
			return computeRegionName();
		}
	}
	/**
	 * Asks the owner's context and region accessor for the name.
	 */
	protected String computeRegionName() {
		CezanneContext<?> context = componentUI.getContext();
		return context.getRegionAccessor().getName(context.getLookAndFeel(), context.getComponent(), context.getUI());
	}
	public boolean setRegionName(String name) {
		String oldValue = getRegionName();
		regionName = name;
		regionNameSet = true;
		// Compares the effective values before and after, so setting a name equal to the current
		// or computed one reports false.
		return !CezanneStrings.equals(oldValue, getRegionName());
	}
	
	@Override
	public int getRegionState() {
		if (regionStateSet) {
			return regionState;
		} else {
			return computeRegionState();
		}
	}
	protected int computeRegionState() {
		int result = componentUI.getRegionState();
		// Adds ROLLOVER to the owner UI's state only when DISABLED is not set, so a disabled
		// component never shows rollover on its sub-region.
		if ((result & CezanneState.DISABLED) == 0) {
			if (isRollover())
				result |= CezanneState.ROLLOVER;
		}
		return result;
	}
	public boolean setRegionState(int regionState) {
		int oldValue = getRegionState();
		this.regionState = regionState;
		regionStateSet = true;
		// A stored state takes precedence over the computed one until clearRegionState is called.
		return oldValue != getRegionState();
	}
	public boolean hasRegionState() {
		return regionStateSet;
	}
	public boolean clearRegionState() {
		int oldValue = getRegionState();
		regionState = 0;
		regionStateSet = false;
		// Returns to the computed state; the result tells whether that state differs from the one
		// in effect before.
		return oldValue != getRegionState();
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		if (regionDirectionSet) {
			return regionDirection;
		} else {
			return computeRegionDirection();
		}
	}
	protected CezanneDirection computeRegionDirection() {
		// Without a stored direction, the owner UI's direction is used.
		return componentUI.getRegionDirection();
	}
	public boolean setRegionDirection(CezanneDirection direction) {
		CezanneDirection oldValue = getRegionDirection();
		regionDirection = direction;
		regionDirectionSet = true;
		return !CezanneJavaUtil.equals(oldValue, getRegionDirection());
	}
	
	@Override
	public String getRegionTag() {
		// Unlike the name, the tag cannot be stored here and always comes from the owner's region
		// accessor.
		CezanneContext<?> context = componentUI.getContext();
		return context.getRegionAccessor().getTag(context.getLookAndFeel(), context.getComponent(), context.getUI());
	}
}
