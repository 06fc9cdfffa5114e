/*
 * One-shot listener added by refreshWindowLayout in MinimalisticWhileNotDynamic mode. On the first
 * resize of its window it unregisters itself, removes the RootPaneSnapshot overlays from the
 * window's root pane and logs a debug message.
 */
package de.torrito.cezanne.win32;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.swing.rootpane.RootPaneSnapshot;
import de.torrito.cezanne.util.CezanneJavaUtil;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRootPane;

class ComponentResizeListener extends ComponentAdapter {
	private static final String MESSAGE = AbstractWin32Platform.unmask(new int[] { 53, 34, 68, 75, 70 }, "")[0];
	final AbstractWin32Platform platform;

	ComponentResizeListener(AbstractWin32Platform platform) {
		super();
		this.platform = platform;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Window window = (Window) e.getComponent();
		// Removing itself first keeps it from running again, even when no root pane is found.
		window.removeComponentListener(this);
		JRootPane rootPane = CezanneJavaUtil.getRootPane(window);
		if (null == rootPane)
			return;
		RootPaneSnapshot.removeOverlays(rootPane);
		PlatformUtil.logger.debug(this, MESSAGE);
	}
}
