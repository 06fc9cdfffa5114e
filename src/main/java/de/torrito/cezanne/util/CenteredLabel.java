/*
 * Draws a bold label centered in the component. The JLabel is never added as a child: it is sized
 * once to its preferred size and painted through update after translating the Graphics by half the
 * free space, with its white background and black text faded by alpha.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicLabelUI;

@CodeGroup("cezanne-core")
public class CenteredLabel extends AlphaComponent {

	private static final long serialVersionUID = 1L;
	
	protected JLabel label;

	private static final String fontName = "";

	public CenteredLabel(String text, float alpha) {
		
		super(false, alpha);
		
		label = new JLabel(text);
		label.setUI(new BasicLabelUI());
		label.setFont(new Font(fontName, Font.BOLD, 15));
		label.setOpaque(true);
		label.setBackground(applyAlpha(new Color(0xffffff)));
		label.setForeground(applyAlpha(new Color(0x000000)));
		label.setBorder(new EmptyBorder(10, 10, 10, 10));
		// An unparented label is never laid out, so without this size it would stay 0 by 0 and
		// nothing would be painted.
		label.setSize(label.getPreferredSize());
	}
	
	protected void paintContent(Graphics g) {
		
		// Example: a 200 by 100 component and an 80 by 40 label give an offset of (60, 30); a
		// smaller component gives a negative offset and the label is clipped.
		g.translate(
			(getWidth() - label.getWidth()) / 2,
			(getHeight() - label.getHeight()) / 2
		);
		label.update(g);
	}
}
