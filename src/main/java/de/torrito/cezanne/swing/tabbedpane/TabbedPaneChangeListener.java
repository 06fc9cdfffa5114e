/*
 * Reacts to selection changes on a tabbed pane by revalidating and repainting it, then updating
 * the UI delegate in a fixed order: the focus index is set to the newly selected index with flag
 * false, the layout state is refreshed, the selected tab is scrolled into view and the delegate's
 * selection hook is called.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@CodeGroup("cezanne-core")
public class TabbedPaneChangeListener implements ChangeListener {
	
	protected CezanneTabbedPaneUI ui;
	
	public TabbedPaneChangeListener(CezanneTabbedPaneUI ui) {
		this.ui = ui;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Events from any other source are ignored, so the casts below cannot fail.
		if (e.getSource() instanceof JTabbedPane) {
			JTabbedPane pane = (JTabbedPane)e.getSource();
			pane.revalidate();
			pane.repaint();
			ui.setFocusIndex(pane.getSelectedIndex(), false);
			ui.updateLayoutState();
			ui.scrollToSelectedTab();
			ui.onSelectionChanged((JTabbedPane) e.getSource());
		}
	}

}
