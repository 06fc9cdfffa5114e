/*
 * Forwards every selection change of the binding table to the panel's applySelectedStyle,
 * including the intermediate events fired while a selection is still adjusting.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

	final CezanneStyleBindingAnalysisPanel panel;
	
	RowSelectionListener(CezanneStyleBindingAnalysisPanel panel) {
		this.panel = panel;
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
		panel.applySelectedStyle();
	}
}
