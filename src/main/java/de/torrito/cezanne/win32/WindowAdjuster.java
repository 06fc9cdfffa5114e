package de.torrito.cezanne.win32;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Adjusts windows the look and feel decorates itself on older JREs: an undecorated frame is
 * maximized to the usable area of its screen (the screen without the task bar) instead of the whole
 * screen.
 */
@CodeGroup("cezanne-win32")
public class WindowAdjuster {

	public WindowAdjuster() {
	}

	/**
	 * Adjusts the given window.
	 * 
	 * @param window the window
	 */
	public void adjust(Window window) {
		// Only frames have maximized bounds. Decorated frames are left to the platform.
		if (!(window instanceof Frame)) {
			return;
		}
		Frame frame = (Frame) window;
		if (!frame.isUndecorated()) {
			return;
		}
		GraphicsConfiguration gc = frame.getGraphicsConfiguration();
		// Without a screen there is no usable area to fit the frame to.
		if (gc == null) {
			return;
		}
		Rectangle screen = gc.getBounds();
		// A 1920×1080 screen with a 40 px task bar at the bottom gives (0, 0, 1920, 1040).
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// the maximized bounds are relative to the screen's origin
		frame.setMaximizedBounds(new Rectangle(insets.left, insets.top,
				screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom));
	}
}
