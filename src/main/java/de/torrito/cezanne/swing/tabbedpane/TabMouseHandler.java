/*
 * A mouse listener on a tabbed pane that keeps the UI's rollover tab current and selects tabs on
 * press. Entering recomputes the rollover tab from the pointer position, and exiting clears it to
 * -1.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

@CodeGroup("cezanne-core")
public class TabMouseHandler extends MouseAdapter {
	protected CezanneTabbedPaneUI ui;
	protected JTabbedPane tabbedPane;

	public TabMouseHandler(CezanneTabbedPaneUI tabbedPaneUI) {
		this.ui = tabbedPaneUI;
		this.tabbedPane = tabbedPaneUI.getJComponent();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		ui.updateRolloverTab(e.getX(), e.getY());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		ui.setRolloverTab(-1);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!tabbedPane.isEnabled()) {
			return;
		}

		// A press is ignored outside any tab (an index below 0) or on a disabled tab. Pressing the
		// already selected tab only requests focus, and only when focus requests are enabled.
		int tabIndex = ui.tabForCoordinate(tabbedPane, e.getX(), e.getY());
		if (tabIndex >= 0 && tabbedPane.isEnabledAt(tabIndex)) {
			if (tabIndex != tabbedPane.getSelectedIndex()) {
				tabbedPane.setSelectedIndex(tabIndex);
			} else if (tabbedPane.isRequestFocusEnabled()) {
				tabbedPane.requestFocus();
			}
		}
	}
}
