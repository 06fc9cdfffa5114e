package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.SpringLayout;

/**
 * simple Wrapper for the SpringLayout - currently not supported
 * 
 */
@CodeGroup("cezanne-core")
public class ScalingSpringLayout extends SpringLayout
									implements LayoutWrapper {
	
	// The original SpringLayout 
	protected SpringLayout springLayout;
	
	// Flag, if the original layout has been wrapped
	protected boolean wrapped;
	
	// the last used scalefactor
	protected float scaleFactor;
	
	/**
	 * constructor
	 * 
	 * @param springLayout
	 * @param target 
	 * 
	 * @throws UnsupportedOperationException always
	 */
	public ScalingSpringLayout(SpringLayout springLayout, Container target){

		super();
		
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see de.torrito.cezanne.scaling.layout.LayoutWrapper#getOriginalLayout()
	 */
	@Override
	public LayoutManager getOriginalLayout() {

		try {

			if (!wrapped) {
				return null;
			}
		} catch (UnsupportedOperationException e) {

			throw e;
		}
		
		// should never be reached ...
		// flush caches
		resetScale();

		return springLayout;
	}
	
	/**
	 * resets the current scalefactor
	 */
	protected void resetScale() {
		scaleFactor = 0;
	}

}
