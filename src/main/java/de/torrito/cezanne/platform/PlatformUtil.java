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
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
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

	protected static final CezanneLogger logger = CezanneLogger.getLogger(PlatformUtil.class);

	/** The shared instance, created on demand. */
	protected static PlatformUtil instance;

	/** The code name of the platform, part of the identifier. */
	protected String codeName = getClass().getSimpleName();

	/** Whether the native platform support is enabled. */
	protected boolean platformEnabled;

	/** The native platform flag. */
	protected boolean platformFlag;

	/**
	 * @return The shared instance.
	 */
	@PrivateAPI
	public static synchronized PlatformUtil get() {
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
	 * Set up the platform for an installed look and feel: applies its config.
	 * 
	 * @param lookAndFeel
	 *            The look and feel installed.
	 */
	public void install(CezanneLookAndFeel lookAndFeel) {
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
		return new ProductVersion(v.feature() + "." + v.interim() + "." + v.update());
	}

	/**
	 * @return The Windows version, <code>null</code> if not on Windows.
	 */
	public ProductVersion getWindowsVersion() {
		return null;
	}

	public boolean isWindows() {
		return false;
	}

	public boolean isWindowsAeroBasic() {
		return false;
	}

	public boolean isWindowsAeroGlass() {
		return false;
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
		return new File(new File(new File(System.getProperty("user.home")), directory), name);
	}

	// Windows ------------------------------------------------------------

	/**
	 * @return whether the window is one the platform manages.
	 */
	public boolean isManagedWindow(Window window) {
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
		final GraphicsConfiguration gc = component == null ? null : component.getGraphicsConfiguration();
		final GraphicsDevice device = gc != null ? gc.getDevice()
				: GraphicsEnvironment.isHeadless() ? null : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return device != null && device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	public boolean isOpaque(Window window) {
		return window.isOpaque();
	}

	/**
	 * @return The scale of the screen the window is on.
	 */
	public float getScale(Window window) {
		final GraphicsConfiguration gc = window == null ? null : window.getGraphicsConfiguration();
		return gc == null ? 1.0f : (float) gc.getDefaultTransform().getScaleX();
	}

	/**
	 * @return The transform from device to user space of the window's screen.
	 */
	public ScaleTransform getScaleTransform(Window window) {
		final GraphicsConfiguration gc = window == null ? null : window.getGraphicsConfiguration();
		if (gc == null) {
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
		return FileSystemView.getFileSystemView().getSystemIcon(file);
	}
}
