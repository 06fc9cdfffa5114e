package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A UI delegate styled by Cezanne: it owns the {@link CezanneContext} of its component and tells the
 * context the state, direction and custom binding value that select the style.
 *
 * @param <T> the component type
 */
@CodeGroup("cezanne-core")
public interface CezanneUI<T extends JComponent> {
	
	/**
	 * Applies the values of the context's (new) style to the component.
	 * 
	 * @param context the context whose style changed
	 * @param initial true when the style is installed for the first time
	 * @param onlyScale true when only the scaling changed
	 */
	void installStyle(CezanneContext<T> context, boolean initial, boolean onlyScale);
	
	/** @return the styled component */
	T getJComponent();
	
	/** @return the context of the component */
	CezanneContext<T> getContext();
	
	/** @return the state bits of the region, see {@link CezanneState} */
	int getRegionState();
	
	/** @return the direction of the region, or null */
	CezanneDirection getRegionDirection();
	
	/**
	 * Paints the content of the region, above the background the context paints.
	 */
	void paint(CezanneContext<T> context, Graphics g);
	
	/** @return true while the mouse is over the region */
	boolean isRollover();
	
	/** @return the value for the custom dimension of the style qualifier, or null */
	String getCustomStyleBindingValue();
	
	/**
	 * Looks the style of the context up again.
	 * 
	 * @return true if the style changed
	 */
	boolean updateStyle();
	
	/** @return true if the point lies inside the region */
	boolean contains(JComponent c, int x, int y);
	
}
