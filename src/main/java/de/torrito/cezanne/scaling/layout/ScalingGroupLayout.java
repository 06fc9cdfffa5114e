package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.GroupLayout;

/**
 * simple Wrapper for the GroupLayout - currently not supported
 * 
 */
@CodeGroup("cezanne-core")
public class ScalingGroupLayout extends GroupLayout
									implements LayoutWrapper {

	// The original GroupLayout 
	protected GroupLayout groupLayout;
	
	// Flag, if the original layout has been wrapped
	protected boolean wrapped;
	
	// the last used scalefactor
	protected float scaleFactor;
	
	/**
	 * constructor
	 * 
	 * @param layout the group layout to wrap
	 * @param target 
	 * 
	 * @throws UnsupportedOperationException always
	 */
	public ScalingGroupLayout(GroupLayout layout, Container target){

		super(target);
		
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

		return groupLayout;
	}
	
	/**
	 * resets the current scalefactor
	 */
	protected void resetScale() {
		scaleFactor = 0;
	}

}
