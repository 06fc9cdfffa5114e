package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneTabUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.UIResource;

/**
 * The attached UI of a {@link JideTabbedPane} painted by {@link CezanneJideTabbedPaneUI}: the style of the pane and
 * of its parts, the tab area, the content and the tabs, which the pane's UI and the theme painter paint through it.
 */
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneAUI extends AbstractAttachedUI<JideTabbedPane> {

	protected final CezanneJideTabbedPaneTabUI tabRenderer;

	protected final SubRegionUIBase<CezanneJideTabbedPaneAUI, JideTabbedPane> tabAreaRenderer;

	protected final SubRegionUIBase<CezanneJideTabbedPaneAUI, JideTabbedPane> contentRenderer;

	protected final TabDragHandler dragHandler = new TabDragHandler();

	/**
	 * Creates the attached UI with its parts.
	 * 
	 * @param component
	 *            The tabbed pane.
	 */
	public CezanneJideTabbedPaneAUI(JideTabbedPane component) {
		super(component);
		// The parts are created only after super(component) returns. Until then these fields are
		// null, which installStyle checks.
		tabAreaRenderer = new SubRegionUIBase<CezanneJideTabbedPaneAUI, JideTabbedPane>(this,
				CezanneSwingRegions.TABBED_PANE_TAB_AREA);
		contentRenderer = new SubRegionUIBase<CezanneJideTabbedPaneAUI, JideTabbedPane>(this,
				CezanneSwingRegions.TABBED_PANE_CONTENT);
		tabRenderer = new CezanneJideTabbedPaneTabUI(this, CezanneTabbedPaneTabUI.REGION);
	}

	/**
	 * @return The part that paints the tabs.
	 */
	public CezanneJideTabbedPaneTabUI getTabRenderer() {
		return tabRenderer;
	}

	/**
	 * @return The part of the tab area.
	 */
	public SubRegionUIBase<?, ?> getTabAreaRenderer() {
		return tabAreaRenderer;
	}

	/**
	 * @return The part of the content (and its border).
	 */
	public SubRegionUIBase<?, ?> getContentRenderer() {
		return contentRenderer;
	}

	@Override
	public void installStyle(CezanneContext<JideTabbedPane> context, boolean force, boolean soft) {
		super.installStyle(context, force, soft);
		if (tabAreaRenderer == null) {
			// called from the constructor of the superclass, the parts follow
			return;
		}
		tabAreaRenderer.update();
		contentRenderer.update();
		tabRenderer.update();
		// A soft install leaves the content border insets alone.
		if (!soft) {
			applyContentInsets();
		}
	}

	/**
	 * Gives the pane the insets of the content region as content border insets, unless the application has set its
	 * own.
	 */
	protected void applyContentInsets() {
		JideTabbedPane tabPane = getJComponent();
		Insets current = tabPane.getContentBorderInsets();
		// Only null or UIResource insets are replaced, so insets the application set survive. The
		// new value is an InsetsUIResource, which the next install may replace again.
		if (current == null || current instanceof UIResource) {
			// Null insets leave the pane's own insets unchanged.
			Insets insets = contentRenderer.getContext().getInsets(null);
			if (insets != null) {
				tabPane.setContentBorderInsets(new InsetsUIResource(insets.top, insets.left, insets.bottom,
						insets.right));
			}
		}
	}

	/**
	 * Passes the insets of the tabs to the pane's UI.
	 * 
	 * @param insets
	 *            The insets of a tab, rotated to the tab placement.
	 */
	public void setTabInsets(Insets insets) {
		TabbedPaneUI ui = getJComponent().getUI();
		// Any other UI does not receive the insets.
		if (ui instanceof CezanneJideTabbedPaneUI) {
			((CezanneJideTabbedPaneUI) ui).setTabInsets(insets);
		}
	}

	/**
	 * @return The index of the tab being dragged with the mouse, -1 if none.
	 */
	public int getDraggedTabIndex() {
		return dragHandler.draggedIndex;
	}

	/**
	 * Paints the background of the pane.
	 * 
	 * @param g
	 *            The graphics.
	 */
	public void paintBackground(Graphics g) {
		// The context is refreshed before every paint so it reflects the pane's current state.
		getContext().refresh().paintBackground(g, true, false);
	}

	/**
	 * Paints the foreground layer of the pane, above the tabs and the content.
	 * 
	 * @param g
	 *            The graphics.
	 */
	public void paintForeground(Graphics g) {
		getContext().refresh().paint(g, false, false);
	}

	/**
	 * @return Whether the pane tells the points inside it by the areas of its parts, which it does when it is not
	 *         opaque: the parts of the tab area left empty let the mouse through.
	 */
	public boolean hasCustomContains() {
		// Opaque panes keep the component's own contains.
		return !getJComponent().isOpaque();
	}

	/**
	 * Tells whether a point is inside the tab area or the content.
	 */
	@Override
	public boolean contains(JComponent c, int x, int y) {
		// A point counts as inside only when one of the two parts contains it.
		return tabAreaRenderer.contains(c, x, y) || contentRenderer.contains(c, x, y);
	}

	@Override
	protected void addPropertyListener() {
		// The same handler serves both listener kinds and is added after the superclass's
		// listeners, so removal finds that instance.
		super.addPropertyListener();
		getJComponent().addMouseListener(dragHandler);
		getJComponent().addMouseMotionListener(dragHandler);
	}

	@Override
	protected void removePropertyListener() {
		// Removed before the superclass's listeners, the reverse of the adding order.
		getJComponent().removeMouseListener(dragHandler);
		getJComponent().removeMouseMotionListener(dragHandler);
		super.removePropertyListener();
	}

	@Override
	protected void releaseContext() {
		// The parts are disposed before the superclass releases the context, in reverse order of
		// creation.
		tabRenderer.dispose();
		contentRenderer.dispose();
		tabAreaRenderer.dispose();
		super.releaseContext();
	}

	/**
	 * The buttons of the pane's tab area (scroll, list and close buttons): the pane's children that are buttons of
	 * its UI.
	 * 
	 * @param tabbedPane
	 *            The tabbed pane.
	 * @return The buttons, in the order of the children.
	 */
	public static AbstractButton[] getControlButtons(JideTabbedPane tabbedPane) {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		for (Component c : tabbedPane.getComponents()) {
			// Children are tested by class, so children of any other kind are left out.
			if (c instanceof BasicJideTabbedPaneUI.TabCloseButton) {
				buttons.add((AbstractButton) c);
			}
		}
		return buttons.toArray(new AbstractButton[buttons.size()]);
	}

	/**
	 * Tracks the tab a mouse drag started on.
	 */
	protected class TabDragHandler extends MouseAdapter {

		/**
		 * -1 means no tab, the value tabForCoordinate gives for points off every tab.
		 */
		protected int pressedIndex = -1;

		protected int draggedIndex = -1;

		@Override
		public void mousePressed(MouseEvent e) {
			TabbedPaneUI ui = getJComponent().getUI();
			// A missing UI counts as a press off every tab.
			pressedIndex = ui == null ? -1 : ui.tabForCoordinate(getJComponent(), e.getX(), e.getY());
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// Only the first drag event after a press changes the index and repaints; later events
			// find the two equal.
			if (pressedIndex != draggedIndex) {
				draggedIndex = pressedIndex;
				getJComponent().repaint();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// A release always clears the press; the pane repaints only where a drag was shown.
			pressedIndex = -1;
			if (draggedIndex != -1) {
				draggedIndex = -1;
				getJComponent().repaint();
			}
		}
	}
}
