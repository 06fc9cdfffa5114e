/*
 * Checks that WrapLayout's preferred size follows the container's current width, wrapping
 * fixed-size panels into as many rows as that width needs.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class WrapLayoutTest {

	private static JPanel box(int width, int height) {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(width, height));
		return panel;
	}

	@Test
	void wrapsComponentsIntoRowsThatFitTheWidth() {
		JPanel target = new JPanel(new WrapLayout(WrapLayout.LEFT, 5, 5));
		target.add(box(40, 10));
		target.add(box(40, 20));
		target.add(box(40, 10));
		// At a width of 100, two 40-wide boxes fit with their gaps (5 + 40 + 5 + 40 + 5 = 95), but
		// a third would need 140.
		target.setSize(100, 0);

		Dimension size = target.getPreferredSize();

		// two in the first row (40 + 5 + 40), the third wraps: heights 20 + 5 + 10, plus the gaps around
		assertEquals(85 + 10, size.width);
		assertEquals(35 + 10, size.height);
	}
}
