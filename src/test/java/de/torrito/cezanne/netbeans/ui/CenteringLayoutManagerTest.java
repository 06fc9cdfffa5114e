/*
 * Checks that CenteringLayoutManager lets a wrapped manager place the children and then vertically
 * centers single-line children such as labels, while other children keep the height the wrapped
 * manager gave them.
 */
package de.torrito.cezanne.netbeans.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class CenteringLayoutManagerTest {

	/** Gives every child the full height of the parent. */
	static class FullHeightLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return parent.getSize();
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return parent.getSize();
		}

		@Override
		public void layoutContainer(Container parent) {
			int x = 0;
			for (Component c : parent.getComponents()) {
				// Each child is 40 wide, placed side by side, and as tall as the parent.
				c.setBounds(x, 0, 40, parent.getHeight());
				x += 40;
			}
		}
	}

	@Test
	void singleLineChildrenAreCenteredOthersKeepTheirHeight() {
		// A null layout on the parent leaves the manager under test as the only thing placing the
		// children.
		JPanel parent = new JPanel(null);
		JLabel label = new JLabel("label");
		label.setPreferredSize(new Dimension(40, 20));
		JPanel box = new JPanel();
		box.setPreferredSize(new Dimension(40, 20));
		parent.add(label);
		parent.add(box);
		parent.setSize(80, 60);

		new CezanneAncestorPanelUI.CenteringLayoutManager(new FullHeightLayout()).layoutContainer(parent);

		// The label's preferred height of 20 in a 60-high parent gives y = (60 - 20) / 2 = 20; the
		// plain panel stays at y 0 with the full height of 60.
		assertEquals(20, label.getY());
		assertEquals(20, label.getHeight());
		assertEquals(0, box.getY());
		assertEquals(60, box.getHeight());
	}
}
