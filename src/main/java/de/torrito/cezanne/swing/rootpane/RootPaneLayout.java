/*
 * Lays out a JRootPane whose UI may add a title pane. The glass and layered panes fill the whole
 * root, then the title pane, the visible menu bar and the content are stacked inside the insets.
 * When the UI asks for the title pane to be lowered or raised, adjustLayering reorders it against
 * the content component, and the bars stop taking space from the content, so they overlap it.
 * Every size query and layoutContainer first syncs the menu bar with a title pane that can host
 * it, moving the root's JMenuBar into that host or back.
 */
package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.cezanne.swing.CezanneMenuBarHost;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

@CodeGroup("cezanne-core")
public class RootPaneLayout implements LayoutManager2, ScalingLayout {

	/**
	 * When non-null, this replaces the root's content pane as the component that fills the
	 * remaining area and that the title pane is layered against.
	 */
	protected Component customContent;

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Adding any component to the root re-checks title-pane layering; the name and constraints
		// are ignored.
		adjustLayering(comp.getParent());
	}

	protected void adjustLayering(Container rootPane) {

		JRootPane root = (JRootPane) rootPane;

		if (!needsLowering(root) && !needsRaising(root)) {
			return;
		}

		Component titlePane = getTitlePane(root);
		Component contentComponent = getContentComponent(root);

		if (titlePane == null || contentComponent == null) {
			return;
		}

		Container parent = titlePane.getParent();

		// Layering only works between siblings, so nothing changes when the title pane and the
		// content sit in different containers.
		if (parent != contentComponent.getParent()) {
			return;
		}

		if (parent instanceof JLayeredPane) {
			// In a layered pane the order follows layer numbers: with both on layer 0, lowering
			// moves the title to layer -1 and raising moves it to layer 1.
			JLayeredPane jlp = (JLayeredPane) parent;
			int layerTitle = jlp.getLayer(titlePane);
			int layerContent = jlp.getLayer(contentComponent);
			if (needsLowering(root) && layerTitle >= layerContent) {
				jlp.setLayer(titlePane, layerContent - 1);
			}
			if (needsRaising(root) && layerTitle <= layerContent) {
				jlp.setLayer(titlePane, layerContent + 1);
			}
		} else {
			// Otherwise the z-order index decides, and index 0 paints on top: lowering moves the
			// content to the title's index, which pushes the title behind it, and raising moves
			// the title to index 0.
			int idxTitle = parent.getComponentZOrder(titlePane);
			int idxContent = parent.getComponentZOrder(contentComponent);
			if (needsLowering(root) && idxTitle < idxContent) {
				parent.setComponentZOrder(contentComponent, idxTitle);
			}
			if (needsRaising(root) && idxTitle > idxContent) {
				parent.setComponentZOrder(titlePane, 0);
			}
		}

	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

	protected CezanneRootPaneUI getRootPaneUI(JRootPane root) {

		RootPaneUI ui = root.getUI();

		// Any other UI yields null, so the helpers below report no title pane, title not at top,
		// and no lowering or raising.
		if (!(ui instanceof CezanneRootPaneUI)) {
			return null;
		}

		return ((CezanneRootPaneUI) ui);

	}

	protected JComponent getTitlePane(JRootPane root) {

		CezanneRootPaneUI ui = getRootPaneUI(root);

		if (ui == null) {
			return null;
		}

		return ui.getTitlePane();

	}

	protected boolean isTitleAtTop(JRootPane root) {

		CezanneRootPaneUI ui = getRootPaneUI(root);

		if (ui == null) {
			return false;
		}

		return ui.isTitleAtTop();

	}

	protected boolean needsLowering(JRootPane root) {

		CezanneRootPaneUI ui = getRootPaneUI(root);

		if (ui == null) {
			return false;
		}

		return ui.isTitlePaneLowered();

	}

	protected boolean needsRaising(JRootPane root) {

		CezanneRootPaneUI ui = getRootPaneUI(root);

		if (ui == null) {
			return false;
		}

		return ui.isTitlePaneRaised();

	}

	/**
	 * Runs before every size calculation and layout, so the UI's maximized-state update happens
	 * before the title pane is measured.
	 */
	protected void refreshTitlePane(JRootPane root) {

		CezanneRootPaneUI paneUI = getRootPaneUI(root);

		if (paneUI != null) {
			paneUI.updateMaximizedState();
		}

	}

	protected JMenuBar getVisibleMenuBar(JRootPane root) {

		JMenuBar menuBar = root.getJMenuBar();

		if (menuBar == null) {
			return null;
		}

		if (!menuBar.isVisible()) {
			return null;
		}

		// Make sure the root of the menubar is us.
		Component parent = menuBar;
		// JRootPane.setJMenuBar places the bar in the layered pane, so its grandparent must be
		// this root; a bar whose second ancestor is something else is not counted or laid out
		// here.
		for (int i = 0; i < 2; i++) {
			parent = parent.getParent();
			if (parent == null) {
				return null;
			}
		}
		if (parent != root) {
			return null;
		}

		return menuBar;

	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return calculateSize(parent, true);
	}

	/**
	 * For the minimum size, the content's minimum (or the root's current size if there is no
	 * content pane) is the base; otherwise the base is 0x0. Widths are maxed and heights added for
	 * the menu bar and the title pane.
	 */
	public Dimension calculateSize(Container parent, boolean isMinimumSize) {

		JRootPane root = (JRootPane) parent;

		prepareMenuBar(root);
		refreshTitlePane(root);

		Insets insets = root.getInsets();

		Dimension size;

		if (isMinimumSize) {
			Component contentPane = root.getContentPane();
			if (contentPane != null) {
				size = contentPane.getMinimumSize();
			} else {
				size = root.getSize();
			}
		} else {
			size = new Dimension(0, 0);
		}

		Component menuBar = getVisibleMenuBar(root);

		if (menuBar != null) {
			Dimension menuBarDim = menuBar.getMinimumSize();
			size.width = Math.max(size.width, menuBarDim.width);
			size.height += menuBarDim.height;
		}

		Component titlePane = getTitlePane(root);

		if (titlePane != null) {

			Dimension titlePaneDim = titlePane.getMinimumSize();

			// A top title pane spans the insets, so its width is reduced by the side insets and
			// only the height above the top inset is added: a 30-pixel title with a top inset of 5
			// adds 25.
			if (isTitleAtTop(root)) {
				size.width = Math.max(size.width,
						titlePaneDim.width - insets.left - insets.right);
				size.height += Math.max(0, titlePaneDim.height - insets.top);
			} else {
				size.width = Math.max(size.width, titlePaneDim.width);
				size.height += titlePaneDim.height;
			}
		}

		CezanneJavaUtil.addInsets(size, insets);

		return size;

	}

	/*
	 * Invoked to get the maximum layout size.
	 */
	@Override
	public Dimension  maximumLayoutSize( Container target ) {

		JRootPane root = (JRootPane) target;

		prepareMenuBar(root);
		refreshTitlePane(root);

		Insets insets = root.getInsets();

		// Kept as long so that adding heights and insets to Integer.MAX_VALUE cannot overflow
		// before the clamp below.
		long width = Integer.MAX_VALUE;
		long height = Integer.MAX_VALUE;

		Component contentPane = root.getContentPane();
		if (contentPane != null) {
			Dimension contentPaneDim = contentPane.getMaximumSize();
			width = Math.min( width, contentPaneDim.width );
			height = Math.min( height, contentPaneDim.height );
		}

		Component menuBar = getVisibleMenuBar(root);
		if (menuBar != null) {
			Dimension menuBarDim = menuBar.getMaximumSize();
			width = Math.min( width, menuBarDim.width );
			height += menuBarDim.height;
		}

		Component titlePane = getTitlePane(root);
		if (titlePane != null) {
			Dimension titlePaneDim = titlePane.getMaximumSize();
			if (isTitleAtTop(root)) {
				width = Math.min(width, titlePaneDim.width - insets.left - insets.right);
				height += Math.max(0, titlePaneDim.height - insets.top);
			} else {
				width = Math.min( width, titlePaneDim.width );
				height += titlePaneDim.height;
			}
		}

		width += insets.left + insets.right;
		height += insets.top + insets.bottom;

		if( width > Integer.MAX_VALUE ) {
			width = Integer.MAX_VALUE;
		}

		if( height > Integer.MAX_VALUE ) {
			height = Integer.MAX_VALUE;
		}

		return new Dimension( (int) width, (int) height );

	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {

		JRootPane root = (JRootPane) parent;

		prepareMenuBar(root);
		refreshTitlePane(root);

		Insets insets = root.getInsets();
		Component contentPane = root.getContentPane();

		Dimension size;

		if (contentPane != null) {
			size = contentPane.getPreferredSize();
		} else {
			size = root.getSize();
		}

		Component menuBar = getVisibleMenuBar(root);

		if (menuBar != null) {
			Dimension menuBarDim = menuBar.getPreferredSize();
			size.width = Math.max(size.width, menuBarDim.width);
			size.height += menuBarDim.height;
		}

		Component titlePane = getTitlePane(root);

		if (titlePane != null) {
			Dimension titlePaneDim = titlePane.getPreferredSize();
			if (isTitleAtTop(root)) {
				size.width = Math.max(size.width, titlePaneDim.width - insets.left - insets.right);
				size.height += Math.max(0, titlePaneDim.height - insets.top);
			} else {
				size.width = Math.max(size.width, titlePaneDim.width);
				size.height += titlePaneDim.height;
			}
		}

		CezanneJavaUtil.addInsets(size, insets);

		return size;

	}

	@Override
	public void layoutContainer(Container parent) {

		JRootPane root = (JRootPane) parent;

		// The title state is refreshed and the layering fixed before the menu bar is synced, so
		// the positions read below are current.
		refreshTitlePane(root);
		adjustLayering(root);
		prepareMenuBar(root);

		Dimension size = root.getSize();
		Rectangle area = new Rectangle(size);
		Component aux;
		// The glass and layered panes get the full root bounds, taken before the insets are
		// removed from area.
		if ((aux = root.getGlassPane()) != null) {
			aux.setBounds(area);
		}
		if ((aux = root.getLayeredPane()) != null) {
			aux.setBounds(area);
		}
		CezanneJavaUtil.subtractInsets(area, root.getInsets());

		boolean titlePaneLayered = (needsLowering(root) || needsRaising(root));
		Component titlePane = getTitlePane(root);
		Dimension titlePaneDim;

		if (titlePane != null) {
			titlePaneDim = titlePane.getPreferredSize();
			if (isTitleAtTop(root)) {
				// Placed at the very top across the full width; the area moves down only by the
				// part below the top inset, so with area.y of 5 and a title 30 high the delta is
				// 25 and area.y becomes 30.
				titlePane.setBounds(0, 0, size.width, titlePaneDim.height);
				if (!titlePaneLayered) {
					int delta = Math.max(0, titlePaneDim.height - area.y);
					area.y += delta;
					area.height -= delta;
				}
			} else {
				// Without a top title, the title pane sits inside the insets and takes its full
				// preferred height from the area.
				titlePane.setBounds(area.x, area.y, area.width, titlePaneDim.height);
				if (!titlePaneLayered) {
					area.y += titlePaneDim.height;
					area.height -= titlePaneDim.height;
				}
			}
		}

		Component menuBar = getVisibleMenuBar(root);
		Dimension menuBarDim;

		if (menuBar != null) {
			menuBarDim = menuBar.getPreferredSize();
			menuBar.setBounds(area.x, area.y, area.width, menuBarDim.height);
			// When the title pane is layered, the area is never shrunk, so the title, menu bar and
			// content all start at the same y and overlap.
			if (!titlePaneLayered) {
				area.y += menuBarDim.height;
				area.height -= menuBarDim.height;
			}
		}

		Component contentComponent = getContentComponent(root);

		if (contentComponent != null) {
			contentComponent.setBounds(area);
		}

	}

	protected Component getContentComponent(JRootPane root) {

		if (customContent != null) {
			return customContent;
		}

		return root.getContentPane();

	}

	public void setCustomContent( Component content ) {
		this.customContent = content;
	}

	public void clearCustomContent() {
		this.customContent = null;
	}

	protected void prepareMenuBar(JRootPane root) {
		syncMenuBar(root, true);
	}

	protected void syncMenuBar(JRootPane root, boolean withTitlePane) {

		CezanneMenuBarHost host = null;

		{
			// The host is searched for first in the window title pane's UI, then in the north pane
			// of an enclosing JInternalFrame; with neither, the menu bar is left alone.
			JComponent titlePane = getTitlePane(root);
			if (titlePane instanceof CezanneWindowTitlePane) {
				host = ((CezanneWindowTitlePane) titlePane).getPaneUI();
			}
		}

		if (host == null) {
			Container parent = root.getParent();
			if (parent instanceof JInternalFrame) {
				InternalFrameUI ifUI = ((JInternalFrame) parent).getUI();
				if (ifUI instanceof BasicInternalFrameUI) {
					JComponent northPane = ((BasicInternalFrameUI) ifUI).getNorthPane();
					if (northPane instanceof CezanneInternalFrameTitlePane) {
						host = (CezanneInternalFrameTitlePane) northPane;
					}
				}
			}
		}

		if (host == null) {
			return;
		}

		// An active host receives the root's current menu bar, but setMenuBar is called only when
		// the bar differs. Otherwise any bar the host holds goes back onto the root and the host
		// is cleared.
		if (withTitlePane && host.isMenuBarActive()) {
			JMenuBar menuBar = root.getJMenuBar();
			if (host.getMenuBar() != menuBar) {
				host.setMenuBar(menuBar);
			}
		} else {
			JMenuBar menuBar = host.getMenuBar();
			if (menuBar != null) {
				root.setJMenuBar(menuBar);
				host.setMenuBar(null);
			}
		}

	}

	/**
	 * Moves any menu bar held by the title-pane host back onto the root, whether or not the host
	 * is active.
	 */
	public void restoreMenuBar(JRootPane root) {
		syncMenuBar(root, false);
	}

}
