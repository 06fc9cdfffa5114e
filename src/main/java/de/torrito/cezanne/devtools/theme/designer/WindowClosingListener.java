package de.torrito.cezanne.devtools.theme.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A listener that notifies the theme designer when its window is closing.
 */
class WindowClosingListener extends WindowAdapter {
	final CezanneThemeDesigner designer;

	/**
	 * Constructor.
	 * 
	 * @param designer
	 *        The responsible theme designer
	 */
	WindowClosingListener(CezanneThemeDesigner designer) {
		this.designer = designer;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		/* Remove the window listener and handle the window close. */
		event.getWindow().removeWindowListener(this);
		designer.handleWindowClosing();
	}
}
