/*
 * Forwards list selection changes to the theme designer only once a change is final, ignoring the
 * intermediate events sent while the selection is still adjusting.
 */
package de.torrito.cezanne.devtools.theme.designer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
	final CezanneThemeDesigner designer;
	
	SelectionListener(CezanneThemeDesigner designer) {
		this.designer = designer;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) return;
		designer.handleSelectionChange();
	}
}
