package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.OverlayLayout;

/**
 * simple Wrapper for the OverlayLayout - currently not supported
 * 
 */
@CodeGroup("cezanne-core")
public class ScalingOverlayLayout extends OverlayLayout
									implements LayoutWrapper {

	private static final long serialVersionUID = 1L;

	// The original OverlayLayout 
	protected OverlayLayout overlayLayout;
	
	// Flag, if the original layout has been wrapped
	protected boolean wrapped;
	
	// the last used scalefactor
	protected float scaleFactor;
	
	/**
	 * constructor
	 * 
	 * @param layout the overlay layout to wrap
	 * @param target 
	 * 
	 * @throws UnsupportedOperationException always
	 */
	public ScalingOverlayLayout(OverlayLayout layout, Container target){

		super(null);
		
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

		return overlayLayout;
	}
	
	/**
	 * resets the current scalefactor
	 */
	protected void resetScale() {
		scaleFactor = 0;
	}

}
