package de.torrito.cezanne.platform;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.net.URL;
import java.security.AccessController;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.event.MouseInputListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.ComponentUI;

/**
 * Access to the platform the look and feel runs on. The instance is created
 * once by the creators registered for this type at the
 * {@link CezanneFactory} (a {@link PlatformUtilCreator} per platform, the
 * {@link DefaultPlatformUtilProvider} for plain Swing). This base class
 * answers as a platform without native support does.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class PlatformUtil {

	@PrivateAPI
	public static final CezanneLogger logger = CezanneLogger.getLogger(PlatformUtil.class);

	/** The logger of the native code of a platform (named after the loading of its library). */
	protected static final CezanneLogger nativeLogger = CezanneLogger.getLogger(LoadLibraryAction.class);

	/** The shared instance, created on demand. */
	protected static PlatformUtil instance;

	/** The code name of the platform, part of the identifier. */
	protected String codeName = getClass().getSimpleName();

	/** Whether the native platform support is enabled. */
	protected boolean platformEnabled;

	/** The native platform flag. */
	protected boolean platformFlag;

	/** Whether the native library of the platform may be used; decided by {@link #initialize()}. */
	protected boolean nativeAvailable;

	/** Whether the native code manages the windows (hooks their messages); off unless a native platform turns it on. */
	protected boolean nativeManagementEnabled;

	/** The version of the operating system; a native platform may replace it by the version its library reports. */
	protected ProductVersion platformVersion = createPlatformVersion();

	/**
	 * @return The shared instance.
	 */
	@PrivateAPI
	public static synchronized PlatformUtil get() {
		// Synchronized, so the instance is created once. When no creator at the factory yields
		// one, the plain Swing platform is used.
		if (instance == null) {
			instance = CezanneFactory.get().create(PlatformUtil.class, PlatformUtil.class);
			if (instance == null) {
				instance = new SwingPlatformUtil();
			}
		}
		return instance;
	}

	/**
	 * Same as {@link #get()}.
	 * 
	 * @return The shared instance.
	 */
	@PrivateAPI
	public static PlatformUtil getInstance() {
		return get();
	}

	/**
	 * Same as {@link #get()}.
	 * 
	 * @return The shared instance.
	 */
	@PrivateAPI
	public static PlatformUtil getPlatform() {
		return get();
	}

	// Lifecycle ------------------------------------------------------------

	/**
	 * @return whether this platform support can run here.
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Prepare this platform support after its creation: loads and initializes
	 * the native library if the platform has one and its support is enabled.
	 * 
	 * @return whether the platform support can be used; a platform with a
	 *         native library can't be used without it.
	 * @throws Throwable
	 *             if the native library fails
	 */
	public boolean initialize() throws Throwable {
		// A platform without a native library is usable as it is.
		if (getNativeLibraryName() == null) {
			return true;
		}
		// The library is only initialized when native support is enabled; the && skips it
		// otherwise. Exceptions from the library reach the caller.
		nativeAvailable = isNativeSupportEnabled();
		nativeAvailable = nativeAvailable && initializeNativeLibrary();
		return nativeAvailable;
	}

	/**
	 * @return The name of the native library, <code>null</code> if the platform has none.
	 */
	protected String getNativeLibraryName() {
		return null;
	}

	/**
	 * Load and initialize the native library.
	 * 
	 * @return whether the native library is ready; <code>false</code> here: this platform has none.
	 * @throws Throwable
	 *             if the library fails
	 */
	protected boolean initializeNativeLibrary() throws Throwable {
		return false;
	}

	/**
	 * @return whether the native support of this platform is enabled: the platform has a native library.
	 */
	public boolean isNativeSupportEnabled() {
		return getNativeLibraryName() != null;
	}

	/**
	 * Load a native library from a resource: copies it to a file of the
	 * temporary directory named after the library and this platform support
	 * (kept if already there) and loads that file.
	 * 
	 * @param libraryUrl
	 *            The resource of the library.
	 */
	@SuppressWarnings("removal")
	protected void loadLibrary(URL libraryUrl) {
		// A missing resource fails with the same error type as a failed load, naming the library.
		if (libraryUrl == null) {
			throw new UnsatisfiedLinkError(getNativeLibraryName());
		}
		// The identifier is part of the file name, so different platform supports do not share a
		// file. mapLibraryName adds the system's prefix and suffix, e.g. "name-id.dll" on Windows
		// and "libname-id.so" on Linux.
		final File libraryFile = new File(System.getProperty("java.io.tmpdir"),
				System.mapLibraryName(getNativeLibraryName() + "-" + getIdentifier()));
		// The library is copied before it is loaded. Both steps run privileged, with this code's
		// permissions; AccessController is deprecated for removal, hence the suppressed warning.
		AccessController.doPrivileged(new CopyLibraryAction(this, libraryFile, libraryUrl));
		AccessController.doPrivileged(new LoadLibraryAction(this, libraryFile));
	}

	/**
	 * Set up the platform for an installed look and feel: applies its config.
	 * 
	 * @param lookAndFeel
	 *            The look and feel installed.
	 */
	public void install(CezanneLookAndFeel lookAndFeel) {
		// A look and feel without a config leaves the platform as it is.
		if (lookAndFeel.getConfig() != null) {
			applyConfig(lookAndFeel.getConfig());
		}
	}

	/**
	 * Apply the platform settings of the config. Nothing by default.
	 * 
	 * @param config
	 *            The config.
	 */
	public void applyConfig(de.torrito.cezanne.config.CezanneConfig config) {
	}

	/**
	 * @return The identifier of this platform support.
	 */
	public String getIdentifier() {
		return buildIdentifier();
	}

	/**
	 * @return The identifier of this platform support.
	 */
	protected String buildIdentifier() {
		return codeName;
	}

	public void setPlatformEnabled(boolean enabled) {
		platformEnabled = enabled;
	}

	public void setPlatformFlag(boolean flag) {
		platformFlag = flag;
	}

	// Platform facts ------------------------------------------------------------

	/**
	 * @return The version of the running Java.
	 */
	public ProductVersion getJavaVersion() {
		final Runtime.Version v = Runtime.version();
		// Built as feature.interim.update, e.g. "17.0.2".
		return new ProductVersion(v.feature() + "." + v.interim() + "." + v.update());
	}

	/**
	 * @return The Windows version, <code>null</code> if not on Windows.
	 */
	public ProductVersion getWindowsVersion() {
		return isWindows() ? getPlatformVersion() : null;
	}

	/**
	 * @return The version of the operating system.
	 */
	public ProductVersion getPlatformVersion() {
		return platformVersion;
	}

	/**
	 * @return The version named by the system property <code>os.version</code>, 0 if it names none.
	 */
	protected static ProductVersion createPlatformVersion() {
		// A missing os.version gives the empty text; a value that does not parse falls back to the
		// empty version instead of failing.
		try {
			return new ProductVersion(System.getProperty("os.version", ""));
		} catch (IllegalArgumentException e) {
			return new ProductVersion("");
		}
	}

	/**
	 * @return whether the operating system is Windows.
	 */
	public boolean isWindows() {
		// A missing os.name counts as not Windows.
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	/** @return whether the system is Windows 2000 (version 5.0). */
	public boolean isWindows2000() {
		return isWindows() && getPlatformVersion().compareMajorMinor(5, 0) == 0;
	}

	/** @return whether the system is Windows XP (versions 5.1 and 5.2). */
	public boolean isWindowsXP() {
		// Major 5 with major.minor at least 5.1 picks out the 5.x versions above Windows 2000's
		// 5.0.
		return isWindows() && getPlatformVersion().compareTo(5) == 0 && getPlatformVersion().compareMajorMinor(5, 1) >= 0;
	}

	/** @return whether the system is Windows Vista (version 6.0). */
	public boolean isWindowsVista() {
		return isWindows() && getPlatformVersion().compareMajorMinor(6, 0) == 0;
	}

	/** @return whether the system is Windows 7 (version 6.1) or later. */
	public boolean isWindows7OrLater() {
		return isWindows() && getPlatformVersion().compareMajorMinor(6, 1) >= 0;
	}

	/**
	 * Aero Basic is reported as the classic theme state.
	 */
	public boolean isWindowsAeroBasic() {
		return isClassicThemeActive();
	}

	/**
	 * Aero Glass is reported as the composition state.
	 */
	public boolean isWindowsAeroGlass() {
		return isCompositionActive();
	}

	/**
	 * @return whether desktop composition is active; no native support here.
	 */
	public boolean isCompositionActive() {
		return false;
	}

	/**
	 * @return whether composition is supported but off (the basic or classic theme); no native support here.
	 */
	public boolean isClassicThemeActive() {
		return false;
	}

	/**
	 * @return whether the desktop runs in high contrast mode (the toolkit's <code>win.highContrast.on</code>).
	 */
	public boolean isHighContrast() {
		// Boolean.TRUE.equals turns an absent property (e.g. off Windows) into false.
		return Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
	}

	/**
	 * @return whether the fallback icon format is preferred to PNG icons: on systems older than Windows Vista.
	 */
	public boolean isIconFallbackPreferred() {
		// The fallback format is preferred only on Windows XP and 2000.
		return isWindowsXP() || isWindows2000();
	}

	/**
	 * @return The horizontal resolution of the screen in dots per inch, -1 if unknown.
	 */
	public int getScreenDpiX() {
		// The toolkit throws in a headless environment, so headless answers -1 instead.
		return GraphicsEnvironment.isHeadless() ? -1 : Toolkit.getDefaultToolkit().getScreenResolution();
	}

	/**
	 * @return The vertical resolution of the screen in dots per inch, -1 if unknown.
	 */
	public int getScreenDpiY() {
		// The same resolution is reported for both directions.
		return getScreenDpiX();
	}

	public boolean isMac() {
		return false;
	}

	/**
	 * @return whether the alternative defaults of the platform apply.
	 */
	public boolean isAlternative() {
		return false;
	}

	/**
	 * @return whether the platform runs restricted (e.g. a remote session).
	 */
	public boolean isRestricted() {
		return false;
	}

	public boolean isNativeDefaultsEnabled() {
		return platformEnabled;
	}

	public boolean usesExtendedDefaults() {
		return false;
	}

	public boolean isInvertedPlatformDefaultDisabled() {
		return false;
	}

	public boolean hasVolatileBufferIssues() {
		return false;
	}

	public boolean needsMouseEnteredWorkaround() {
		return false;
	}

	/**
	 * @return The delay of menus in ms, -1 if the platform names none.
	 */
	public int getMenuDelay() {
		return -1;
	}

	/**
	 * @return The default delay in ms, -1 if the platform names none.
	 */
	public int getDefaultDelay() {
		return -1;
	}

	/**
	 * Get a data file of the look and feel in the user's home directory.
	 * 
	 * @param directory
	 *            The directory below the home directory.
	 * @param name
	 *            The file name.
	 * @return The file (may not exist).
	 */
	public File getDataFile(String directory, String name) {
		// Resolved under the user.home property; the file and its directory are not created.
		return new File(new File(new File(System.getProperty("user.home")), directory), name);
	}

	// Windows ------------------------------------------------------------

	/**
	 * @return whether the window is one the platform manages.
	 */
	public boolean isManagedWindow(Window window) {
		// Only displayable windows count; null is never managed.
		return window != null && window.isDisplayable();
	}

	public boolean isTranslucencySupported() {
		return isPerPixelTranslucencySupported(null);
	}

	public boolean isTranslucencyEmulated() {
		return false;
	}

	public boolean isTranslucencyDisabled() {
		return false;
	}

	public boolean isPerPixelTranslucencySupported(Component component) {
		// The component's own screen if it has one, else the default screen. Headless has no
		// screen, so translucency is unsupported there.
		final GraphicsConfiguration gc = component == null ? null : component.getGraphicsConfiguration();
		final GraphicsDevice device = gc != null ? gc.getDevice()
				: GraphicsEnvironment.isHeadless() ? null : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return device != null && device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	public boolean isOpaque(Window window) {
		// The window must not be null.
		return window.isOpaque();
	}

	/**
	 * @return whether windows are decorated by the look and feel by default.
	 */
	public boolean isDecorationDefault() {
		return JFrame.isDefaultLookAndFeelDecorated();
	}

	/**
	 * @return whether the window has a title bar: a native one or one of the look and feel.
	 */
	public boolean isDecorated(Window window) {
		// The root pane is checked first. A look-and-feel decorated frame is undecorated natively
		// but still has a title bar.
		if (window instanceof RootPaneContainer) {
			final JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
			if (rootPane != null && rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
				return true;
			}
		}
		if (window instanceof Frame) {
			return !((Frame) window).isUndecorated();
		}
		// Windows that are neither frames nor dialogs, and have no decorated root pane, count as
		// undecorated.
		return window instanceof Dialog && !((Dialog) window).isUndecorated();
	}

	/**
	 * @return whether the native frame of the window is extended into its client area; no native frame here.
	 */
	public boolean shouldExtendFrame(Window window) {
		return false;
	}

	/**
	 * @return whether the platform paints a custom non-client area; no native support here.
	 */
	public boolean isCustomNonClientArea() {
		return false;
	}

	/**
	 * @return whether the system menu of windows is hidden; no native system menu here.
	 */
	public boolean isSystemMenuHidden() {
		return false;
	}

	/**
	 * @return whether the native frame of the window is shown; no native frame here.
	 */
	public boolean isNativeFrameEnabled(Window window) {
		return false;
	}

	/**
	 * Show or hide the native frame of the window. Nothing here: no native frame.
	 */
	public void setNativeFrameEnabled(Window window, boolean enabled) {
	}

	/**
	 * Lay out and repaint the window.
	 */
	public void refreshWindow(Window window) {
		// Invalidating first makes validate lay the window out again even if it counted as valid.
		window.invalidate();
		window.validate();
		window.repaint();
	}

	/**
	 * Refresh the native style of the window. Nothing here: no native style.
	 */
	public void refreshWindowStyle(Window window) {
	}

	/**
	 * Update the platform's state of a root pane after a change. Nothing by default.
	 */
	public void updateRootPane(JRootPane rootPane, boolean addGlassPane) {
	}

	/**
	 * Allow the window to be resized during a native move. Nothing here: no native move.
	 */
	public void setAllowWindowResizeDuringMove(boolean allow) {
	}

	/**
	 * @return The scale of the screen the window is on.
	 */
	public float getScale(Window window) {
		final GraphicsConfiguration gc = window == null ? null : window.getGraphicsConfiguration();
		// Only the horizontal scale of the screen's default transform is used, e.g. 1.5 on a
		// screen scaled by 150 %. Without a window or screen the scale is 1.
		return gc == null ? 1.0f : (float) gc.getDefaultTransform().getScaleX();
	}

	/**
	 * @return The transform from device to user space of the window's screen.
	 */
	public ScaleTransform getScaleTransform(Window window) {
		final GraphicsConfiguration gc = window == null ? null : window.getGraphicsConfiguration();
		if (gc == null) {
			// Without a window or screen the transform is the identity.
			return ScaleTransform.IDENTITY;
		}
		final AffineTransform t = gc.getDefaultTransform();
		return new ScaleTransform(t.getScaleX(), t.getScaleY());
	}

	public Shape getWindowShape(Window window) {
		return window.getShape();
	}

	public void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}

	/**
	 * Update the window after its decoration changed: repaints it.
	 */
	public void updateWindow(Window window) {
		window.repaint();
	}

	/**
	 * Update the shape of the window of a root pane. Nothing by default.
	 */
	public void updateWindowShape(JRootPane rootPane) {
	}

	/**
	 * Tell the platform that a root pane was resized. Updates the window
	 * shape.
	 */
	public void notifyResized(JComponent component, boolean stateChanged) {
		// Only root panes have a window shape to update.
		if (component instanceof JRootPane) {
			updateWindowShape((JRootPane) component);
		}
	}

	/**
	 * @return The mouse listener for a root pane, <code>null</code> if the platform has none.
	 */
	public MouseInputListener createRootPaneListener(JRootPane rootPane) {
		return null;
	}

	/**
	 * @return The mouse listener for a title pane, <code>null</code> if the platform has none.
	 */
	public MouseInputListener createTitlePaneListener(JComponent titlePane) {
		return null;
	}

	/**
	 * Called when a component UI was installed. Nothing by default.
	 */
	public <T extends JComponent> void installComponentUI(JComponent c, ComponentUI ui) {
	}

	/**
	 * Called when a component UI is uninstalled. Nothing by default.
	 */
	public <T extends JComponent> void uninstallComponentUI(JComponent c, ComponentUI ui) {
	}

	/**
	 * @return The native capabilities of this platform.
	 */
	public Capabilities getCapabilities() {
		// All features report no support.
		return Capabilities.NONE;
	}

	/**
	 * Writes the native platform's record of created and destroyed native resources to its log;
	 * the plain Swing platform keeps no such record.
	 */
	@PrivateAPI
	public void dumpCreateAndDestroy() {
	}

	/**
	 * The native capabilities of a platform: a support level per feature.
	 */
	public static class Capabilities {

		/** No native support for any feature. */
		public static final Capabilities NONE = new Capabilities();

		/**
		 * @param feature
		 *            The feature number.
		 * @return The level of native support, negative if not supported.
		 */
		public int getSupportLevel(int feature) {
			return -1;
		}
	}

	/**
	 * Get the icon of a file.
	 * 
	 * @param file
	 *            The file.
	 * @param iconContext
	 *            The platform's icon context, may be <code>null</code>.
	 * @param width
	 *            The wanted width.
	 * @param height
	 *            The wanted height.
	 * @param scaled
	 *            Whether the icon is to be scaled.
	 * @return The system icon of the file.
	 */
	public Icon getFileIcon(File file, Object iconContext, int width, int height, boolean scaled) {
		// The context, size and scaled arguments are ignored here; the icon is whatever the file
		// system view returns.
		return FileSystemView.getFileSystemView().getSystemIcon(file);
	}
}
