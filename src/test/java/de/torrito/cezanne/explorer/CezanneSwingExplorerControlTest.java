/*
 * Starts Swing Explorer on the event dispatch thread and checks that the control locates its
 * frame, the explorer panel in that frame and a tabbed pane holding at least one tab.
 */
package de.torrito.cezanne.explorer;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.swingexplorer.internal.Application;

class CezanneSwingExplorerControlTest {

	@Test
	void findsTheFramePanelAndTabbedPaneOfSwingExplorerWithoutTheHiddenFieldNames() throws Exception {
		CezanneSwingExplorerControl control = new CezanneSwingExplorerControl();
		SwingUtilities.invokeAndWait(() -> {
			control.application = new Application();
			control.application.run();
			try {
				assertNotNull(control.getExplorerFrame());
				JTabbedPane tabs = control.getTabbedPane(control.getExplorerPanel(control.getExplorerFrame()));
				assertNotNull(tabs);
				assertTrue(tabs.getTabCount() > 0);
			} finally {
				// Disposing in finally closes the explorer frame even when an assertion fails.
				control.getExplorerFrame().dispose();
			}
		});
	}
}
