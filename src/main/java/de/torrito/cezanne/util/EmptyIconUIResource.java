/*
 * Icon that reports a fixed width and height but draws nothing. It also implements the UIResource
 * marker, which Swing uses to recognise values a look and feel installed and may replace.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
@PrivateAPI
public class EmptyIconUIResource implements Icon, UIResource {

	protected int width;
	protected int height;

	@PrivateAPI
	public EmptyIconUIResource(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	/**
	 * Draws nothing. Only the reported size affects layout.
	 */
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {}

}
