/*
 * A Swing icon that reports the width and height given at construction, and whose painting does
 * nothing, so it takes up layout space while leaving the area untouched.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing and only takes up its size.
 */
@CodeGroup("cezanne-core")
public class EmptyIcon implements Icon {
	
	/**
	 * Returned as given by getIconWidth, with no check for zero or negative values.
	 */
	protected final int width;
	protected final int height;
	
	public EmptyIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	}
	
	@Override
	public int getIconWidth() {
		return width;
	}
	
	@Override
	public int getIconHeight() {
		return height;
	}
	
}
