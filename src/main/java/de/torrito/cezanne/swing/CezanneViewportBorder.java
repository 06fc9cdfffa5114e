/*
 * Border wrapper that forwards insets, opacity and painting to a delegate border and marks itself
 * as a UIResource, so Swing treats it as look-and-feel installed. A null delegate gives empty
 * insets, a non-opaque border and no painting. equals and hashCode depend only on the delegate, so
 * two wrappers around equal delegates compare equal.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * CezanneViewportBorder
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneViewportBorder implements Border, UIResource
{
	
	/** Delegate */
	protected Border delegate;

	@PrivateAPI
	public CezanneViewportBorder(Border delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		// A new zero Insets is returned on each call when there is no delegate.
		return delegate == null ? new Insets(0, 0, 0, 0) : delegate.getBorderInsets(c);
	}

	@Override
	public boolean isBorderOpaque()
	{
		return delegate == null ? false : delegate.isBorderOpaque();
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		if ( delegate != null )
			delegate.paintBorder(c, g, x, y, width, height);
	}
	
	@Override
	public int hashCode()
	{
		// The hash is seeded from this class, so it is not simply the delegate's own hash.
		return HashCodeUtil.hash(HashCodeUtil.seed(CezanneViewportBorder.class), delegate);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if ( obj == this )
			return true;
		if ( !(obj instanceof CezanneViewportBorder) )
			return false;
		CezanneViewportBorder other = (CezanneViewportBorder) obj;
		// Equality is delegated to CezanneJavaUtil.equals on the two delegates.
		return CezanneJavaUtil.equals(delegate, other.delegate);
	}
	
}
