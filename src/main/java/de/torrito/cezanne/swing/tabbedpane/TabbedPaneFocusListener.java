/*
 * Ties the delegate's focus index to keyboard focus. Gaining focus sets it to the currently
 * selected tab with flag true, and losing focus is handed on to onFocusLost.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

@CodeGroup("cezanne-core")
public class TabbedPaneFocusListener implements FocusListener {
	
	protected CezanneTabbedPaneUI ui;
	
	public TabbedPaneFocusListener(CezanneTabbedPaneUI ui) {
		this.ui = ui;
	}

	@Override
	public void focusGained(FocusEvent e) {
		ui.setFocusIndex(ui.getJComponent().getSelectedIndex(), true);	
	}

	@Override
	public void focusLost(FocusEvent e) {
		ui.onFocusLost();
	}

}
