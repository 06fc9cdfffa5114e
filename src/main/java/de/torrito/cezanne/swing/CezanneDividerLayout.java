package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays out the two one-touch buttons of a split pane divider: one after the other along the divider,
 * starting at the offset of the style, each as thick as the divider (fill) or as its preferred size,
 * or of the fixed size of the style. Without one-touch expanding the buttons are moved out of sight.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneDividerLayout implements LayoutManager {

	/** @return the button that moves the divider to the left (top) */
	protected abstract JComponent getFirstComponent();

	/** @return the button that moves the divider to the right (bottom) */
	protected abstract JComponent getSecondComponent();

	/** @return whether the split pane is one-touch expandable */
	protected abstract boolean isOneTouch();

	/** @return the distance of the first button from the start of the divider */
	protected abstract int getOffset();

	/** @return the size of a button across the divider, or <code>null</code> for its preferred size */
	protected abstract Integer getFixedSize();

	/** @return whether the buttons take the whole thickness of the divider */
	protected abstract boolean isFill();

	/** @return whether the divider is vertical, that is between a left and a right component */
	protected abstract boolean isVertical();

	@Override
	public void layoutContainer(Container divider) {
		JComponent first = getFirstComponent();
		JComponent second = getSecondComponent();
		if (first == null || second == null) {
			return;
		}
		if (!isOneTouch()) {
			// One pixel square and outside the divider, so the buttons can be neither seen nor
			// clicked while one-touch expanding is off.
			first.setBounds(-5, -5, 1, 1);
			second.setBounds(-5, -5, 1, 1);
			return;
		}
		Insets insets = divider.getInsets();
		boolean vertical = isVertical();
		int thickness = vertical ? divider.getWidth() - insets.left - insets.right
				: divider.getHeight() - insets.top - insets.bottom;
		// Insets larger than the divider would make the thickness negative. At 0 the buttons get
		// no extent across the divider.
		thickness = Math.max(0, thickness);
		int position = getOffset() + (vertical ? insets.top : insets.left);
		for (JComponent button : new JComponent[] { first, second }) {
			Dimension size = button.getPreferredSize();
			int across = vertical ? size.width : size.height;
			int along = vertical ? size.height : size.width;
			// A fixed size wins over fill. Either result is then capped at the thickness.
			Integer fixedSize = getFixedSize();
			if (fixedSize != null) {
				across = fixedSize.intValue();
			} else if (isFill()) {
				across = thickness;
			}
			across = Math.min(across, thickness);
			// Centres the button across the divider. For example, thickness 10 and across 6 give
			// start 2.
			int start = (thickness - across) / 2;
			if (vertical) {
				button.setBounds(insets.left + start, position, across, along);
			} else {
				button.setBounds(position, insets.top + start, along, across);
			}
			// The second button starts right where the first one ends, with no gap.
			position += along;
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container divider) {
		// The buttons ask for no space, so the divider's size never depends on them.
		return new Dimension(0, 0);
	}

	@Override
	public Dimension minimumLayoutSize(Container divider) {
		return new Dimension(0, 0);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}
}
