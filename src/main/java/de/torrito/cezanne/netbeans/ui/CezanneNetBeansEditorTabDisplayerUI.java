package de.torrito.cezanne.netbeans.ui;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneState;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.plaf.AbstractTabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.BasicScrollingTabDisplayerUI;
import org.netbeans.swing.tabcontrol.plaf.TabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.TabPainter;
import org.netbeans.swing.tabcontrol.plaf.TabState;

/**
 * The tab displayer UI of NetBeans' editor tabs: scrolling tabs whose cells are painted by the engine's tab border
 * region, in the state (selected, rollover) of each tab.
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansEditorTabDisplayerUI extends BasicScrollingTabDisplayerUI {

	/** Padding of a tab around its icon and text. */
	protected static final Dimension TAB_PADDING = new Dimension(12, 6);

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneNetBeansEditorTabDisplayerUI((TabDisplayer) c);
	}

	public CezanneNetBeansEditorTabDisplayerUI(TabDisplayer displayer) {
		super(displayer);
	}

	@Override
	protected TabCellRenderer createDefaultRenderer() {
		// Without an installed CezanneLookAndFeel, the painter is created with null.
		CezanneLookAndFeel laf = UIManager.getLookAndFeel() instanceof CezanneLookAndFeel ? (CezanneLookAndFeel) UIManager.getLookAndFeel() : null;
		return new TabRenderer(new TabBorderPainter(laf));
	}

	@Override
	public Insets getTabAreaInsets() {
		// The right inset reserves the control buttons' preferred width so tabs are not laid out
		// under them; it is 0 when there are no buttons.
		Component buttons = getControlButtons();
		int right = buttons == null ? 0 : buttons.getPreferredSize().width;
		return new Insets(0, 0, 0, right);
	}

	/**
	 * Drops the cached tab widths, so that the tabs are laid out anew (after a style change).
	 */
	public void clearLayoutCache() {
		scroll().clearCachedData();
	}

	/**
	 * The renderer of a tab cell: a label painted by a {@link TabBorderPainter}.
	 */
	protected static class TabRenderer extends AbstractTabCellRenderer {

		private static final long serialVersionUID = 1L;

		public TabRenderer(TabPainter painter) {
			super(painter, TAB_PADDING);
		}

		@Override
		public Polygon getTabShape(int tabState, Rectangle bounds) {
			// A plain rectangle for every state: corners clockwise from top-left.
			return new Polygon(new int[] { bounds.x, bounds.x + bounds.width, bounds.x + bounds.width, bounds.x },
					new int[] { bounds.y, bounds.y, bounds.y + bounds.height, bounds.y + bounds.height }, 4);
		}
	}

	/**
	 * Paints a tab cell with the engine's tab border region, in the state of the tab.
	 */
	protected static class TabBorderPainter extends CezanneTabBorder implements TabPainter {

		private static final long serialVersionUID = 1L;

		public TabBorderPainter(CezanneLookAndFeel laf) {
			super(laf, CezanneDirection.NORTH);
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// One painter serves every tab, so the state of the tab being painted is set just
			// before each paint.
			getAttachedLook().setRegionState(toRegionState(c));
			super.paintBorder(c, g, x, y, width, height);
		}

		@Override
		public Polygon getInteriorPolygon(Component c) {
			// The interior is the component's bounds less the border insets. For example, 100x24
			// with insets top 2, left 4, bottom 2, right 4 gives a 92x20 rectangle at (4,2).
			Insets i = getBorderInsets(c);
			int x = i.left;
			int y = i.top;
			int w = c.getWidth() - i.left - i.right;
			int h = c.getHeight() - i.top - i.bottom;
			return new Polygon(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4);
		}

		@Override
		public void paintInterior(Graphics g, Component c) {
			// the border region paints the whole tab
		}

		@Override
		public void getCloseButtonRectangle(JComponent c, Rectangle rect, Rectangle bounds) {
			// Off-screen with zero size, matching supportsCloseButton returning false, so no point
			// falls inside a close button.
			rect.setBounds(-20, -20, 0, 0);
		}

		@Override
		public boolean supportsCloseButton(JComponent c) {
			return false;
		}

		/**
		 * The engine's state bits of the tab a renderer renders.
		 */
		protected int toRegionState(Component c) {
			// Any other component paints in the plain state, with no bits set.
			if (!(c instanceof AbstractTabCellRenderer)) {
				return 0;
			}
			int tabState = ((AbstractTabCellRenderer) c).getState();
			int state = 0;
			if ((tabState & TabState.SELECTED) != 0) {
				state |= CezanneState.SELECTED;
			}
			// NetBeans' armed tab is shown as rollover.
			if ((tabState & TabState.ARMED) != 0) {
				state |= CezanneState.ROLLOVER;
			}
			if ((tabState & TabState.PRESSED) != 0) {
				state |= CezanneState.PRESSED;
			}
			// The focus bit is set only for the selected tab of an active displayer; an active but
			// unselected tab gets none.
			if ((tabState & TabState.ACTIVE) != 0 && (tabState & TabState.SELECTED) != 0) {
				state |= CezanneState.FOCUSED;
			}
			return state;
		}
	}
}
