package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;

/**
 * simple Wrapper for the BoxLayout - currently not scaling
 * 
 */
@CodeGroup("cezanne-core")
public class ScalingBoxLayout extends BoxLayout
									implements LayoutWrapper {

	private static final long serialVersionUID = 1L;

	// The original BoxLayout 
	protected BoxLayout boxLayout;
	
	// Flag, if the original layout has been wrapped
	protected boolean wrapped;
	
	// the last used scalefactor
	protected float scaleFactor;
	
	/**
	 * constructor
	 * 
	 * @param target
	 * @param axis the axis to lay out along
	 */
	public ScalingBoxLayout(Container target, int axis){
		
		super(target, axis);

		setBoxLayout(new BoxLayout(target, axis), target);
	}

	/**
	 * constructor
	 * 
	 * @param boxLayout 
	 * @param target 
	 */
	public ScalingBoxLayout(BoxLayout boxLayout, Container target){

		super(target, boxLayout.getAxis());	
		
		setBoxLayout(boxLayout, target);
		
		wrapped = true;
	}
	
	/**
	 * sets the wrapped BoxLayout
	 * 
	 * @param boxLayout
	 * @param target
	 */
	protected void setBoxLayout(BoxLayout boxLayout, Container target){

		this.boxLayout = boxLayout;
	}

	/* (non-Javadoc)
	 * @see de.torrito.cezanne.scaling.layout.LayoutWrapper#getOriginalLayout()
	 */
	@Override
	public LayoutManager getOriginalLayout() {
		
		if (!wrapped) {
			return null;
		}
		
		// flush caches
		resetScale();
		
		return boxLayout;
	}
	
	/**
	 * resets the current scalefactor
	 */
	protected void resetScale() {
		scaleFactor = 0;
	}

}
