package de.torrito.cezanne;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Support for decorated windows: lets the platform update the window of a
 * root pane whose UI was updated.
 */
@CodeGroup("cezanne-core")
public class WindowDecorator {

	/**
	 * Update the decoration of the window of a root pane.
	 * 
	 * @param component
	 *            A component whose UI was updated.
	 */
	public void updateComponent(JComponent component) {
		// Only a root pane's update reaches the platform; other components are ignored.
		if (!(component instanceof JRootPane)) {
			return;
		}
		final Window window = SwingUtilities.getWindowAncestor(component);
		// A root pane not yet in a window has nothing to update.
		if (window != null) {
			PlatformUtil.get().updateWindow(window);
		}
	}
}
