/*
 * Gives a Swing tabbed pane a fixed UI delegate that uses the plain theme's colors, font, an empty
 * border and tight tab insets. Each tab's background goes through the theme's check-state painter,
 * and border and focus painting are left empty. The background outline therefore shows both.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Plain {@link JTabbedPane}.
 */
@CodeGroup("cezanne-demo")
public class PlainTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty tabbed pane with the tabs at the top.
	 */
	public PlainTabbedPane() {
		super();
	}

	@Override
	public void updateUI() {
		// This skips the UIManager lookup, so the same delegate is installed again whenever the
		// look and feel changes.
		setUI(PlainTabbedPaneUI.createUI(this));
	}

	/**
	 * Defines ui: tabs painted like the plain buttons.
	 */
	public static class PlainTabbedPaneUI extends BasicTabbedPaneUI {
		public static PlainTabbedPaneUI createUI(final JComponent c) {
			return new PlainTabbedPaneUI();
		}

		@Override
		protected void installDefaults() {
			super.installDefaults();
			PlainTheme.installDefaultColors(tabPane, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont);
			// The empty border is a UIResource, which marks it as set by the UI rather than by the
			// application.
			PlainTheme.installBorder(tabPane, new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
			// Tab text sits 2 pixels from the top and bottom and 5 from the sides. Selected tabs
			// get no extra padding, so they keep their size.
			tabInsets = new InsetsUIResource(2, 5, 2, 5);
			selectedTabPadInsets = new InsetsUIResource(0, 0, 0, 0);
		}

		@Override
		protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
				boolean isSelected) {
			// The rectangle is one pixel wider and taller than the tab bounds. Rollover holds only
			// for the tab under the mouse.
			PlainTheme.paintCheckState(g, new Rectangle(x, y, w + 1, h + 1), false, tabPane.isEnabledAt(tabIndex),
					getRolloverTab() == tabIndex, false, false, isSelected);
		}

		@Override
		protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
				boolean isSelected) {
			// the background painting draws the outline
		}

		@Override
		protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
				Rectangle iconRect, Rectangle textRect, boolean isSelected) {
			// focus shows in the outline of the selected tab
		}
	}
}
