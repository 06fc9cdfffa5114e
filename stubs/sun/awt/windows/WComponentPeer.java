/*
 * COMPILE-TIME STAND-IN, NEVER SHIPPED.
 *
 * Stand-in for the Windows-only JDK class sun.awt.windows.WComponentPeer, which the JDKs of other
 * platforms lack. It exists only so that de.torrito.cezanne.win32.Win32SurfaceBase compiles on
 * non-Windows machines; it holds just the members that class calls. At run time on Windows the
 * real JDK class is used (the platform code reaches it by casting the peer of a window); on other
 * platforms the Windows code is never run. Keep this file out of the product jar.
 */
package sun.awt.windows;

import sun.java2d.SurfaceData;

public abstract class WComponentPeer {

	/** Replaces the surface data of the peer (real JDK method). */
	public abstract void replaceSurfaceData();

	/** Returns the native window handle of the peer (real JDK method). */
	public abstract long getHWnd();

	/** Returns the surface data of the peer (real JDK method). */
	public abstract SurfaceData getSurfaceData();
}
