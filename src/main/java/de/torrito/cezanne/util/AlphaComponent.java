/*
 * Provides a transparent, non-focusable Swing component base whose subclasses draw in paintContent
 * with colors faded by one alpha factor. paint works on a copy of the Graphics, switches on
 * antialiasing when it is a Graphics2D, lets JComponent paint as usual, then calls paintContent
 * and disposes the copy. The scaled flag is only stored here, for subclasses to read.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

@CodeGroup("cezanne-core")
public class AlphaComponent extends JComponent {

	private static final long serialVersionUID = 1L;
	
	protected boolean scaled;
	protected float alpha;
	
	public AlphaComponent(boolean scaled, float alpha) {
		super();
		this.scaled = scaled;
		setAlpha(alpha);
		setOpaque(false);
		setFocusable(false);
	}

	public void setAlpha(float alpha) {
		
		this.alpha = alpha;
	}
	
	public void hideWindow() {
		
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.setVisible(false);
		}
	}
	
	/**
	 * Multiplies the color's own alpha by the factor and keeps its RGB bits; with a factor of
	 * exactly 1 the same Color instance is returned. Example: factor 0.5 on opaque white gives a =
	 * round(0.5 * 255) = 128, so the result is 0x80ffffff.
	 */
	protected Color applyAlpha(Color color) {
		
		if (alpha == 1f) {
			return color;
		} else {
			int c = color.getRGB();
			int a = c >>> 24;
			a = Math.round(alpha * a) & 0xff;
			c = color.getRGB() & 0xffffff | a << 24;
			return new Color(c, true);
		}
	}
	
	public void paint(Graphics g) {
		
		// Working on a copy keeps the antialiasing hint and any translation done in paintContent
		// out of the caller's Graphics; the finally block disposes it even when painting throws.
		g = g.create();
		try {
			if (g instanceof Graphics2D) {
				((Graphics2D)g).setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON
				);
			}
			super.paint(g);
			paintContent(g);
		} finally {
			g.dispose();
		}
	}

	protected void paintContent(Graphics g) { }
}
