package de.torrito.cezanne.swing.rootpane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards every property change of the controlled window to the UI's handlePropertyChange, which
 * picks the updates to run.
 */
class TitlePanePropertyListener implements PropertyChangeListener {
	final CezanneWindowTitlePaneUI ui;

	TitlePanePropertyListener(CezanneWindowTitlePaneUI ui) {
		this.ui = ui;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		ui.handlePropertyChange(e);
	}
}
