/*
 * Keeps the local scale of a window's root pane equal to the platform's scale for that window.
 * register adds this object as a decoration listener of a CezanneRootPaneUI. When the decoration
 * is installed on a window, it starts listening to that window's component events and applies the
 * scale once. Every later move applies it again, and uninstall removes the component listener.
 */
package de.torrito.cezanne.platform;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.rootpane.WindowDecorationInstaller;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JRootPane;

/**
 * Attached to windows. When a window is installed or moved, the local scale of its root pane is set to the platform's scale for that window.
 */
@CodeGroup("cezanne-core")
public class RootPaneScaleListener implements WindowDecorationInstaller, ComponentListener {
	public void register(CezanneRootPaneUI ui) {
		ui.addDecorationListener(this);	
	}
	
	public void unregister(CezanneRootPaneUI ui) {
		ui.removeDecorationListener(this);
	}

	@Override
	public void install(CezanneRootPaneUI ui, Window window) {
		window.addComponentListener(this);
		// Sets the scale right away, so the window is correct before its first move.
		this.applyScale(window);
	}

	@Override
	public void uninstall(CezanneRootPaneUI ui, Window window) {
		window.removeComponentListener(this);
	}

	@Override
	public void componentResized(ComponentEvent e) { }

	@Override
	public void componentMoved(ComponentEvent e) { 
		Component component = e.getComponent();
		// Move events can come from other components, so only windows are rescaled.
		if (component instanceof Window)
			this.applyScale((Window) component);
	}

	@Override
	public void componentShown(ComponentEvent e) { }

	@Override
	public void componentHidden(ComponentEvent e) { }
	
	/**
	 * Does nothing when the window has no root pane.
	 */
	protected void applyScale(Window window) {
		JRootPane rootPane = CezanneJavaUtil.getRootPane(window);
		if (rootPane != null) {
			float scale = PlatformUtil.getInstance().getScale(window);
			// Compares first, so repeated move events on the same screen do not set an unchanged
			// scale again.
			if (scale != CezanneScaling.getLocalScale(rootPane, 0, true))
				CezanneScaling.setLocalScale(rootPane, scale, 0, true);
		}
	}
}
