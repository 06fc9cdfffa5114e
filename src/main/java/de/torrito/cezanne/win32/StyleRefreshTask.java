/*
 * Event-queue task created by scheduleStyleRefresh that recomputes and applies the native style
 * for one window handle through updateWindowStyle.
 */
package de.torrito.cezanne.win32;

class StyleRefreshTask implements Runnable {
	final AbstractWin32Platform platform;
	final long hWnd;

	StyleRefreshTask(AbstractWin32Platform platform, long hWnd) {
		super();
		this.platform = platform;
		this.hWnd = hWnd;
	}

	@Override
	public void run() {
		platform.updateWindowStyle(hWnd);
	}
}
