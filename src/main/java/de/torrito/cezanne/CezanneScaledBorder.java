package de.torrito.cezanne;

import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.scaling.ScalingState;
import de.torrito.cezanne.scaling.border.ScalingBorder;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * Scaled border based on the CezannePainter.
 * 
 */
@CodeGroup("cezanne-core")
public class CezanneScaledBorder extends AbstractBorder 
	implements ScalingBorder, UIResource, Cloneable {

	private static final long serialVersionUID = 1L;

	protected CezanneTheme theme;

	protected Insets insets;
	
	protected CezannePainter painter;

	/**
	 * Creates a scaled border for the given theme
	 */
	public CezanneScaledBorder( CezanneTheme theme ) {
		this.theme = theme;
	}

	/**
	 * Sets the painter for this border
	 */
	public void setPainter( CezannePainter painter ) {
		this.painter = painter;
	}

	/**
	 * Returns the insets for this scaled border
	 */
	public Insets getInsets() {
		return insets;
	}
	
	/**
	 * Sets the insets for this scaled border
	 */
	public void setInsets( Insets insets ) {
		this.insets = insets;
	}
	
	/* (non-JSdoc)
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
	 */
	public Insets getBorderInsets( Component component ) {
		return getBorderInsets(component, new Insets(0,0,0,0) );
	}

	/* (non-JSdoc)
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
	 */
	public Insets getBorderInsets( Component component, Insets result ) {
		Insets insets = this.insets;
		result.left = insets.left;
		result.right = insets.right;
		result.top = insets.top;
		result.bottom = insets.bottom;
		CezanneContext<?> context = getContext( component, false );
		if( context!=null )
			result = context.getScaling().scaleInsets(result, 0, false);
		return result;
	}
	
	/* (non-JSdoc)
	 * @see javax.swing.border.AbstractBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintBorder( Component component, Graphics g, int x, int y, int width, int height ) {
		if( painter==null ) return;
		ScalingState scalingState = null;
		CezanneContext<?> context = getContext( component, true );
		Graphics wrapper = null;
		if( context!=null ) {
			// scale the bounds and the graphics
			scalingState = context.scaleGraphics(g, x, y, width, height);
			x = scalingState.getX();
			y = scalingState.getY();
			width = scalingState.getWidth();
			height = scalingState.getHeight();
			g = scalingState.getGraphics();
			wrapper = context.wrapGraphics(g);
		}
		try {
			this.painter.paint(context, g, x, y, width, height);
		} finally {
			if( context!=null ) {
				context.applyScalingState(scalingState);
				context.wrapGraphics(wrapper);
			}
		}
	}
	
	/**
	 * Returns the border related context depending on the theme
	 */
	protected CezanneContext<?> getContext( Component component, boolean createIfNull ) {
		return CezanneUtil.getRelatedContextWithTheme(null, component, this.theme, createIfNull);
	}
	
	/* (non-JSdoc)
	 * @see java.lang.Object#clone()
	 */
	public CezanneScaledBorder clone() {
		try {
			CezanneScaledBorder clone = (CezanneScaledBorder)super.clone();
			clone.insets = clone.insets==null? null : (Insets)clone.insets.clone();
			return clone;
		} catch( CloneNotSupportedException exception ) {
			throw new CloneRuntimeException(this,exception);
		}
	}
	
}
