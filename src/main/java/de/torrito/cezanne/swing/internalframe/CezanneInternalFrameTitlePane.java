package de.torrito.cezanne.swing.internalframe;

import de.torrito.cezanne.swing.CezanneMenuBarHost;
import de.torrito.cezanne.swing.properties.CezannePropertiesInternalFrameTitlePane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * Title pane of a Cezanne internal frame: the title pane of the basic UI, which can also host a menu
 * bar (between the frame icon and the title, see {@link CezanneMenuBarHost}) and offers the window
 * actions as popup menu.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneInternalFrameTitlePane extends BasicInternalFrameTitlePane
		implements CezanneMenuBarHost, CezannePropertiesInternalFrameTitlePane {

	private static final long serialVersionUID = 1L;

	/** The menu bar the title pane hosts, or <code>null</code>. */
	protected JMenuBar hostedMenuBar;

	public CezanneInternalFrameTitlePane(JInternalFrame frame) {
		super(frame);
	}

	/**
	 * Makes the window actions (restore, move, size, iconify, maximize, close) the popup menu of a
	 * component, unless it has one of its own.
	 *
	 * @param target the component
	 */
	public void installPopupMenu(JComponent target) {
		JPopupMenu popup = target.getComponentPopupMenu();
		// A popup the application set is not a UIResource and is kept. Only an absent popup or one
		// installed here is replaced.
		if (popup != null && !(popup instanceof UIResource)) {
			return;
		}
		popup = new WindowPopupMenu();
		// The menu lists the actions in this order, with close set apart below a separator.
		for (Action action : new Action[] { restoreAction, moveAction, sizeAction, iconifyAction, maximizeAction }) {
			popup.add(action);
		}
		popup.addSeparator();
		popup.add(closeAction);
		target.setComponentPopupMenu(popup);
	}

	/**
	 * Releases the title pane when the frame's UI is uninstalled: removes the popup menu and the menu bar
	 * and the listeners on the frame.
	 */
	public void disposeUI() {
		// Only the popup installed here, marked as UIResource, is removed; an application's own
		// popup stays.
		if (getComponentPopupMenu() instanceof UIResource) {
			setComponentPopupMenu(null);
		}
		// Removes the hosted menu bar as a child of the pane.
		setMenuBar(null);
		uninstallListeners();
	}

	@Override
	protected LayoutManager createLayout() {
		return new MenuBarTitlePaneLayout();
	}

	// <CezanneMenuBarHost>

	@Override
	public boolean isMenuBarVisible() {
		// The hosted bar shows only while the frame is selected.
		return frame.isSelected();
	}

	@Override
	public boolean isMenuBarActive() {
		return hostedMenuBar != null;
	}

	@Override
	public JMenuBar getMenuBar() {
		return hostedMenuBar;
	}

	@Override
	public void setMenuBar(JMenuBar bar) {
		// The previous bar is removed first, so the pane never holds two hosted bars.
		if (hostedMenuBar != null) {
			remove(hostedMenuBar);
		}
		hostedMenuBar = bar;
		if (hostedMenuBar != null) {
			add(hostedMenuBar);
		}
		// Adding or removing a child changes the layout, so the pane is laid out and painted
		// again.
		revalidate();
		repaint();
	}

	@Override
	public JComponent getContentComponent() {
		return this;
	}

	@Override
	public JComponent getParentComponent() {
		return frame;
	}

	// </CezanneMenuBarHost>

	/** The popup menu with the window actions. */
	protected static class WindowPopupMenu extends JPopupMenu implements UIResource {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * The layout of the basic title pane, with the menu bar placed after the frame icon at its preferred
	 * width.
	 */
	protected class MenuBarTitlePaneLayout extends TitlePaneLayout {

		@Override
		public Dimension preferredLayoutSize(Container c) {
			Dimension size = super.preferredLayoutSize(c);
			if (hostedMenuBar != null) {
				Dimension bar = hostedMenuBar.getPreferredSize();
				// The bar sits in the same row as the other parts: its width adds to the total,
				// and the taller of the two sets the height.
				size.width += bar.width;
				size.height = Math.max(size.height, bar.height);
			}
			return size;
		}

		@Override
		public void layoutContainer(Container c) {
			super.layoutContainer(c);
			if (hostedMenuBar == null) {
				return;
			}
			Insets insets = c.getInsets();
			// The bar fills the full inner height of the pane.
			int height = c.getHeight() - insets.top - insets.bottom;
			int width = hostedMenuBar.getPreferredSize().width;
			boolean leftToRight = frame.getComponentOrientation().isLeftToRight();
			// menuBar is the basic pane's system menu, which shows the frame icon. The hosted bar
			// sits after it, or before it in right-to-left.
			Component icon = menuBar;
			int x;
			if (leftToRight) {
				// Example: an icon at x 2 with width 16 puts the bar at x 18. Without a visible
				// icon the bar starts at the left inset.
				x = icon != null && icon.isVisible() ? icon.getX() + icon.getWidth() : insets.left;
			} else {
				// Example: an icon at x 300 and a bar 80 wide put the bar at x 220. Without a
				// visible icon the bar ends at the right inset.
				x = (icon != null && icon.isVisible() ? icon.getX() : c.getWidth() - insets.right) - width;
			}
			hostedMenuBar.setBounds(x, insets.top, width, height);
		}
	}
}
