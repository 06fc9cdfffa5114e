/*
 * Forwards both activation and deactivation of the controlled window to handleWindowActivation,
 * which may repaint the title pane so its active look follows the window; all other window events
 * are ignored.
 */
package de.torrito.cezanne.swing.rootpane;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowActivationListener extends WindowAdapter {
	final CezanneWindowTitlePaneUI ui;

	WindowActivationListener(CezanneWindowTitlePaneUI ui) {
		super();
		this.ui = ui;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		ui.handleWindowActivation(e);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		ui.handleWindowActivation(e);
	}
}
