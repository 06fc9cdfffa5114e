package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

/**
 * The view of the viewport of a scrolling tab layout: paints the tabs, whose bounds are relative to
 * this panel, and holds the panel of the tab components over its whole area.
 */
@CodeGroup("cezanne-core")
public class TabPanel extends JPanel implements UIResource {
	private static final long serialVersionUID = 1L;

	protected CezanneTabbedPaneUI ui;

	public TabPanel(CezanneTabbedPaneUI ui) {
		// No layout manager: doLayout below stretches every child, the panel of the tab
		// components, over the whole panel.
		super(null);
		this.ui = ui;
		setOpaque(false);
	}

	@Override
	public void doLayout() {
		for (Component child : getComponents()) {
			child.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Only the tabs are painted here; the panel is not opaque, so no background is filled.
		ui.paintTabs(g);
	}
}
