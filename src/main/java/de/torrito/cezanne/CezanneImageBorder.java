package de.torrito.cezanne;

import de.torrito.cezanne.painter.CezanneImagePainter;
import de.torrito.cezanne.scaling.border.ScalingBorder;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * A scaled border based on the CezanneImagePainter
 * 
 */
@CodeGroup("cezanne-core")
public class CezanneImageBorder extends AbstractBorder 
	implements ScalingBorder, UIResource {

	private static final long serialVersionUID = 1L;

	protected CezanneTheme theme;

	protected Insets insets;
	
	protected CezanneImagePainter painter;

	/**
	 * Creates an image border for the given theme and insets
	 * (if the insets are null, the insets of the painter are used)
	 */
	public CezanneImageBorder( CezanneTheme theme, Insets insets ) {
		this.theme = theme;
		this.insets = insets;
	}

	public void setPainter( CezanneImagePainter painter ) {
		this.painter = painter;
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
		Insets insets = this.insets!=null? this.insets : painter.getInsets(); 
		if( insets==null )
			insets = this.painter.getDefaultInsets();
		result.left = insets.left;
		result.right = insets.right;
		result.top = insets.top;
		result.bottom = insets.bottom;
		CezanneContext<?> context = getContext( component, false );
		return context == null ? result : context.getScaling().scaleInsets(result, 0, false);
	}
	
	/* (non-JSdoc)
	 * @see javax.swing.border.AbstractBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
	 */
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
		CezanneContext<?> context = getContext( component, true );
		Graphics wrapper = null;
		if( context!=null )
			wrapper = context.wrapGraphics(g);
		try {
			this.painter.paint(context, g, x, y, width, height);
		} finally {
			if( context!=null )
				context.wrapGraphics(wrapper);
		}
	}
	
	/**
	 * Returns the border related context depending on the theme
	 */
	protected CezanneContext<?> getContext( Component component, boolean createIfNull ) {
		return CezanneUtil.getRelatedContextWithTheme(null, component, this.theme, createIfNull);
	}
	
}
