/*
 * Turns the sort-aware header renderer into one that shows a single fixed icon centered in the
 * cell, with a tooltip, and never any text. Each render call runs the parent's color, sort-icon
 * and border setup and then swaps in a small empty border. Painting lets the parent draw first and
 * then draws the icon in the middle.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Header renderer that paints a fixed icon centered in the cell instead of text.
 */
@CodeGroup("cezanne-devtools")
public class CenteredIconRenderer extends SortIconHeaderRenderer {

	private static final long serialVersionUID = 1L;

	protected static final Border cellBorder = new EmptyBorder(2, 2, 2, 2);

	protected Icon icon;

	public CenteredIconRenderer() {
		// Replaces the CENTER alignment set by the parent constructor.
		setHorizontalAlignment(SwingConstants.RIGHT);
		setVerticalAlignment(SwingConstants.CENTER);
		setToolTipText(keys[0]);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Component component = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		// This replaces the border the parent just chose, so it must come after the super call.
		setBorder(cellBorder);
		return component;
	}

	/**
	 * Never shows text; only the icon is painted.
	 */
	@Override
	public void setText(String text) {
		super.setText("");
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (icon == null) {
			// Loaded on first paint and cached in the field for later paints.
			icon = CezanneThemeDesigner.loadIcon(keys[1]);
		}

		// Example: a 30-pixel-wide cell and a 16-pixel icon give x = 7.
		int x = (getWidth() - icon.getIconWidth()) / 2;
		int y = (getHeight() - icon.getIconHeight()) / 2;

		icon.paintIcon(this, g, x, y);
	}

	/**
	 * Entry 0 is used as the tooltip and entry 1 as the key passed to loadIcon.
	 */
	private static final String[] keys;

	// decodes the scrambled keys
	static {
		String[] encoded = { "", "" };
		keys = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] buf = encoded[k].toCharArray();
			int i = 0;
			while (i < buf.length) {
				// Each character is XORed with a pattern that repeats every five positions and is
				// picked by index mod 5; the results are interned.
				buf[i] ^= (i % 5) == 0 ? '`' 
						: (i % 5) == 1 ? 'i' 
						: (i % 5) == 2 ? '8' 
						: (i % 5) == 3 ? '\033' 
						: '*';
				i++;
			}
			keys[k] = new String(buf).intern();
		}
	}
}
