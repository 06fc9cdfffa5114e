/*
 * Task posted by detachWindow through invokeLater that completes a pending detach by calling
 * applyWindowState, which does nothing if the window was re-attached in the meantime.
 */
package de.torrito.cezanne.win32;

class WindowRefreshTask implements Runnable {
	final AbstractWin32Platform.WindowData windowData;
	final AbstractWin32Platform platform;

	WindowRefreshTask(AbstractWin32Platform platform, AbstractWin32Platform.WindowData windowData) {
		super();
		this.platform = platform;
		this.windowData = windowData;
	}

	@Override
	public void run() {
		platform.applyWindowState(windowData);
	}
}
