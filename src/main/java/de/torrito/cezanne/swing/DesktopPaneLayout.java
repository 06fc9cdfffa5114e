package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JInternalFrame;
import javax.swing.plaf.UIResource;

/**
 * Layout of a desktop pane with a {@link CezanneDesktopPaneUI}: internal frames stay where the desktop
 * manager puts them, except that the {@link DesktopIconBar} lies along the bottom edge at its preferred
 * height and maximized frames fill the desktop above it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DesktopPaneLayout implements LayoutManager, UIResource {

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Preferred size is the current size, so this layout never asks the desktop to grow or
		// shrink.
		return parent.getSize();
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		int barHeight = 0;
		// The bar is placed first because its height limits the maximized frames; with several
		// visible bars the last one's height counts.
		for (Component child : parent.getComponents()) {
			if (child instanceof DesktopIconBar && child.isVisible()) {
				barHeight = child.getPreferredSize().height;
				// For example, a desktop of 800 x 600 with no insets and a bar 30 high puts the
				// bar at y 570 and gives maximized frames 800 x 570.
				child.setBounds(insets.left, insets.top + height - barHeight, width, barHeight);
			}
		}
		for (Component child : parent.getComponents()) {
			if (child instanceof JInternalFrame && ((JInternalFrame) child).isMaximum()) {
				// The height is held at 0 or more when the bar is taller than the desktop.
				child.setBounds(insets.left, insets.top, width, Math.max(0, height - barHeight));
			}
		}
	}
}
