package de.torrito.cezanne;

import de.torrito.cezanne.ComponentHandlers.ComponentHandler;
import de.torrito.cezanne.cache.CezanneCache;
import de.torrito.cezanne.color.CezanneColorRegular;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.devtools.CezanneDeveloperTools;
import de.torrito.cezanne.image.CezanneDefaultImageCache;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageFilters;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.jvm.LookupSource;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.scaling.border.BorderScaling;
import de.torrito.cezanne.scaling.icon.ScalingIconListener;
import de.torrito.cezanne.scaling.layout.ScalingLayoutInstaller;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.SwingDefaults;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.CezanneThemeLoader;
import de.torrito.cezanne.theme.CezanneThemeLoadingException;
import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.theme.ThemeSettings;
import de.torrito.cezanne.theme.filter.CezanneThemeFilter;
import de.torrito.cezanne.theme.filter.DefaultThemeFilter;
import de.torrito.cezanne.transition.RepaintScheduler;
import de.torrito.cezanne.transition.TransitionPainter;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.uidefaults.ComponentPropertyResolver;
import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.MenuPathRepainter;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.PerformanceTimer;
import de.torrito.cezanne.versatile.VersatileDefaults;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * Base class for all Cezanne lookAndFeels. Clients may use this class as base
 * class of their own lookAndFeel implementation.
 * <p>
 * This <code>LookAndFeel</code> does not support serialization. Any attempt to
 * serialize an instance of this <code>LookAndFeel</code> fails with a
 * {@link NotSerializableException}.
 * </p>
 */
@API
@CodeGroup("cezanne-core")
public abstract class CezanneLookAndFeel extends BasicLookAndFeel {

	private static final long serialVersionUID = 1L;

	/**
	 * The cezanne logger obtained for this class.
	 */
	protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneLookAndFeel.class);

	static {
		/* the JVM internals are named by a hidden class name: the factory's registered creators make them */
		CezanneJVMInternals.set(CezanneFactory.get().create(CezanneLookAndFeel.class, CezanneJVMInternals.class));
	}



	/**
	 * The UIDefaults, created on demand {@link #getDefaults()}.
	 */
	protected CezanneUIDefaults uiDefaults;

	/**
	 * The cezanne configuration, set up during {@link #setup()}.
	 */
	protected CezanneConfig config;

	/**
	 * The cezanne remote methods, set up during {@link #setup()}.
	 */
	protected CezanneRemoteMethods remoteMethods;

	/**
	 * The cezanne componentMapper, set up during {@link #setup()}.
	 */
	protected ComponentMapper componentMapper;

	/**
	 * Utility class for tasks regarding images, set up during {@link #setup()}.
	 */
	protected CezanneImageUtil imageUtil;

	/**
	 * The cezanne regionStore, set up during {@link #setup()}.
	 */
	protected CezanneRegionStore regionStore;

	/**
	 * The currently set theme, set by {@link #setTheme(CezanneTheme)}.
	 */
	protected CezanneTheme theme;

	/**
	 * Provides product id, version, etc.
	 */
	protected ProductProperties productProperties;

	/**
	 * The set of {@link CezanneExtension}s in use, set up during
	 * {@link #setup()}.
	 */
	protected List<CezanneExtension> extensions;

	/**
	 * The cezanne state format, set up during {@link #setup()}.
	 */
	protected CezanneStateFormat stateFormat;

	/**
	 * The theme resources, set up during {@link #setup()}. Started on
	 * {@link #initialize()} and stopped on {@link #uninitialize()}.
	 */
	protected ThemeResources themeResources;

	/**
	 * Support class for global component operations.
	 */
	protected ComponentSupport componentSupport;

	/**
	 * Controller for transitions, created on demand
	 * {@link #getTransitionController()}.
	 */
	protected RepaintScheduler transitionController;

	/**
	 * Filter for currently applied theme, set up during {@link #setup()}.
	 */
	protected CezanneThemeFilter themeFilter;

	/**
	 * GUI utils for developers, set up during {@link #setup()}.
	 */
	protected CezanneDeveloperTools developerTools;

	/**
	 * Support class for decorated windows, set up during {@link #setup()}.
	 */
	protected WindowDecorator windowDecorator;

	/**
	 * Synchronizes config settings, started with the config on
	 * {@link #initialize()}.
	 */
	protected ConfigSynchronizer configSynchronizer;

	/**
	 * The {@link TransitionPainter} painting transitions for components, set
	 * up during {@link #setup()}.
	 */
	protected TransitionPainter transitionPainter;

	/**
	 * Used for supporting scaled borders, set up during {@link #setup()}.
	 */
	protected BorderScaling borderScaling;

	/**
	 * Used for supporting scaled layouts, set up during {@link #setup()}.
	 */
	protected ScalingLayoutInstaller layoutScaling;

	/**
	 * Used for supporting scaling of Swing icons, set up during
	 * {@link #setup()}.
	 */
	protected ScalingIconListener iconScaling;

	/**
	 * The shared default image cache, created on demand
	 * {@link #getDefaultImageCache()}.
	 */
	protected CezanneImageCache defaultImageCache;

	/**
	 * The cache of image buffers, created on demand
	 * {@link #getImageBufferCache()}.
	 */
	protected ImageBufferCache imageBufferCache;

	/**
	 * List of all cezanne caches currently registered, set up during
	 * {@link #setup()}.
	 */
	protected List<CezanneCache> registeredCaches;

	/**
	 * Supports scaling in this lookAndFeel.
	 */
	protected CezanneScaling scaling;

	/**
	 * The handlers applied to all components matching the handler's component
	 * class, see {@link #addComponentHandler(Class, ComponentHandler)}. Keys
	 * are types of components, values are the handlers for components of the
	 * key's type.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> componentHandlers;

	/**
	 * The component handlers like <code>componentHandlers</code>, but applied
	 * by {@link #applyComponentPostHandlers(JComponent)}.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> componentPostHandlers;

	/**
	 * The resolved <code>{@link #componentHandlers}</code> for all handled
	 * component classes. Created on demand.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> painterHandlers;

	/**
	 * The resolved <code>{@link #componentPostHandlers}</code> for all handled
	 * component classes. Created on demand.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> postPainterHandlers;



	/**
	 * Create an instance.
	 */
	public CezanneLookAndFeel() {
		CezanneClassLoader.enter();
		try {
			setup();
			load();
		} catch (RuntimeException err) {
			try {
				logger.error(this, strings[48], err);
			} catch (Throwable err2) {}
			throw err;
		} finally {
			CezanneClassLoader.exit();
		}
	}

	/**
	 * Set up the lookAndFeel environment.
	 */
	@PrivateAPI
	protected void setup() {
		final PerformanceTimer performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[15]);
		try {
			ensureNoSecondCezanneLafInClasspath();
			scaling = new CezanneScaling(this);
			final PerformanceTimer performanceLog2 = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[13]);
			try {
				config = createConfig();
			} finally {
				performanceLog2.stop();
			}
			imageUtil = createImageUtil();
			remoteMethods = createRemoteMethods();
			componentMapper = createComponentMapper();
			final PerformanceTimer performanceLog3 = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[16]);
			try {
				extensions = loadExtensions();
			} finally {
				performanceLog3.stop();
			}
			final PerformanceTimer performanceLog4 = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[14]);
			try {
				regionStore = createRegionStore();
			} finally {
				performanceLog4.stop();
			}
			stateFormat = createStateFormat();
			themeResources = new ThemeResources();
			componentSupport = new ComponentSupport(this);
			themeFilter = createThemeFilter();
			developerTools = createDeveloperTools();
			windowDecorator = createWindowDecorator();
			configSynchronizer = new ConfigSynchronizer();
			transitionPainter = createTransitionPainter();
			borderScaling = createSwingBorderScaling();
			layoutScaling = createLayoutScaling();
			iconScaling = createSwingIconScaling();
			// registered caches are listed for cache management
			registeredCaches = new ArrayList<CezanneCache>();
		} finally {
			performanceLog.stop();
		}
	}

	/**
	 * Load this lookAndFeel and apply the theme.
	 */
	@PrivateAPI
	protected void load() {
		CezanneClassLoader.enter();
		try {
			this.load(CezanneThemeLocator.get(this.getClass()));
		} finally {
			CezanneClassLoader.exit();
		}
	}

	/**
	 * Load this lookAndFeel with theme.
	 * 
	 * @param locator
	 *            where to find theme file, can be <code>null</code>.
	 * @throws CezanneThemeLoadingException
	 *             On first theme load error.
	 */
	@PrivateAPI
	public void load(CezanneThemeLocator locator) throws CezanneThemeLoadingException {
		if (locator == null || locator.getThemeFileLocator() == null) {
			return;
		}
		final ThemeSettings configuration = this.createThemeConfiguration();
		this.load(locator, configuration);
	}

	/**
	 * Load this lookAndFeel with theme.
	 * 
	 * @param locator
	 *            where to find theme file, can be <code>null</code>.
	 * @param configuration
	 *            The configuration for theme loading.
	 * @throws CezanneThemeLoadingException
	 *             On first theme load error.
	 */
	@PrivateAPI
	public void load(CezanneThemeLocator locator, ThemeSettings configuration) throws CezanneThemeLoadingException {
		this.loadFontsToLoad();
		final PerformanceTimer performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[69]);
		try {
			CezanneClassLoader.enter();
			setTheme(CezanneThemeLoader.loadThemeWithBestLoader(locator, configuration));
		} catch (Throwable err) {
			logger.warn(this, strings[70] + this.getFullIdentifier() + strings[71], err);
			rethrowException(err);
		} finally {
			CezanneClassLoader.exit();
			performanceLog.stop();
		}
	}

	/**
	 * Load and register Fonts specified in {@link #getFontsToLoad()} if not all
	 * required fonts are provided by the platform.
	 */
	protected void loadFontsToLoad() {
		final Map<String, String> fontsToLoad = getFontsToLoad();
		if (fontsToLoad == null || fontsToLoad.isEmpty()) {
			return;
		}
		final List<String> missingFonts = new ArrayList<>();
		final Font[] installedFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (String fontName : fontsToLoad.keySet()) {
			if (this.findInstalledFont(installedFonts, fontName) == null) {
				missingFonts.add(fontName);
			}
		}
		if (missingFonts.isEmpty()) {
			/*
			 * no missing fonts, done here
			 */
			return;
		}
		/*
		 * Load missing fonts with resource prefix. If not set, the prefix is
		 * derived from the package of the class searched. Superclasses are
		 * searched up to this class.
		 */
		Class<?> relativeClass = this.getClass();
		while (!missingFonts.isEmpty()) {
			String resPrefix = CezanneJVMInternals.get().getSystemProperty(strings[73], null);
			if (resPrefix == null) {
				resPrefix = relativeClass.getPackage().getName().replace('.', '/') + strings[72];
			} else if (!resPrefix.endsWith("")) {
				resPrefix += "";
			}
			for (Iterator<String> iterator = missingFonts.iterator(); iterator.hasNext();) {
				final Font font = this.loadFontFromResource(relativeClass, resPrefix, fontsToLoad.get(iterator.next()));
				if (font != null) {
					iterator.remove();
				}
			}
			if (relativeClass.getName().equals(CezanneLookAndFeel.class.getName())) {
				return;
			}
			relativeClass = relativeClass.getSuperclass();
		}
	}

	/**
	 * Specifies font files to load for this lookAndFeel if not available in the
	 * current environment.
	 * 
	 * @return Map with key=<code>fontName</code>, value=<code>fontFileName</code>. Can be <code>null</code>.
	 */
	@PrivateAPI
	protected Map<String, String> getFontsToLoad() {
		/*
		 * no fonts to load by default
		 */
		return null;
	}

	/**
	 * Find installed Font by requested name in installed list of fonts.
	 * 
	 * @param installedFonts
	 *            The fonts installed.
	 * @param fontName
	 *            The Font name to look for.
	 * @return The installed font if found, <code>null</code> if font not found
	 *         or requested fontName is <code>null</code>.
	 */
	protected Font findInstalledFont(Font[] installedFonts, String fontName) {
		if (fontName == null) {
			return null;
		}
		for (Font font : installedFonts) {
			if (fontName.equals(font.getName()) == true) {
				return font;
			}
		}
		return null;
	}

	/**
	 * Load resource <code>resPrefix + fontFileName</code> with the class loader
	 * of <code>relativeClass</code> if resource available. The Font is created
	 * from the resource and registered with
	 * <code>GraphicsEnvironment.localGraphicsEnvironment</code>.
	 * 
	 * @return <code>Font</code> loaded and registered or <code>null</code> if
	 *         font not loaded.
	 */
	protected Font loadFontFromResource(Class<?> relativeClass, String resPrefix, String fontFileName) {
		try {
			final URL url = relativeClass.getClassLoader().getResource(resPrefix + fontFileName);
			if (url == null) {
				/*
				 * resource not found
				 */
				return null;
			}
			try (final InputStream input = url.openStream();) {
				if (input != null) {
					logger.info(this, strings[74], fontFileName);
					final Font font = Font.createFont(Font.TRUETYPE_FONT, input);
					this.registerFont2(font);
					return font;
				}
			}
		} catch (Exception e) {
			/*
			 * failure - font can not be loaded from this resource
			 */
			logger.warn(this, strings[75] + fontFileName, e);
		}
		return null;
	}

	/**
	 * Register {@link Font} at GraphicsEnvironment.localGraphicsEnvironment.
	 * 
	 * @param font
	 *            <code>Font</code> to register.
	 */
	protected void registerFont2(Font font) {
		GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
	}

	@Override
	public void initialize() {
		final PerformanceTimer performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[45]);
		try {
			CezanneClassLoader.enter();
			super.initialize();
			/* apply lookAndFeel config */
			if (config != null) {
				config.install(this);
			}
			/* initialize remote methods */
			if (remoteMethods != null) {
				remoteMethods.initialize(this);
			}
			/* initialize automatic scaling of Swing icons */
			if (iconScaling != null) {
				iconScaling.install(this);
			}
			/* initialize automatic border scaling */
			if (borderScaling != null) {
				borderScaling.install(this);
			}
			/* initialize automatic layout scaling */
			if (layoutScaling != null) {
				layoutScaling.setLookAndFeel(this);
			}
			CezanneJVMInternals.get().setDefaultLookupSource(new ComponentPropertyResolver());
			final PerformanceTimer extensionTimer = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[42]);
			try {
				for (final CezanneExtension extension : extensions) {
					final PerformanceTimer performanceLog2 = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[41] + extension.getName());
					try {
						extension.onLookAndFeelCreated(this);
					} catch (Throwable t) {
						logger.warn(this, strings[43] + extension.getName() + strings[47], t);
					} finally {
						performanceLog2.stop();
					}
				}
			} finally {
				extensionTimer.stop();
			}
			themeResources.startMonitor();
			componentSupport.register();
			if (developerTools != null) {
				developerTools.install(this);
			}
			configSynchronizer.start(config);
			LookAndFeelHooks.install();
			ComponentHooks.install();
		} catch (Throwable t) {
			logger.warn(this, strings[44] + this.getFullIdentifier() + strings[46], t);
			rethrowException(t);
		} finally {
			CezanneClassLoader.exit();
			CezanneClassLoader.afterInitialize();
			performanceLog.stop();
		}
	}

	@Override
	public void uninitialize() {
		try {
			/* dispose animation timer */
			if (transitionController != null) {
				transitionController.disposeTimer();
				transitionController = null;
			}
			ComponentHooks.uninstall();
			LookAndFeelHooks.uninstall();
			/* stop config synchronization */
			configSynchronizer.stop();
			/* uninstall devtools */
			if (developerTools != null) {
				developerTools.uninstall();
			}
			/* cleanup lookAndFeel resources */
			componentSupport.unregister();
			themeResources.stopMonitor();
			/* uninitialize extensions */
			for (final CezanneExtension extension : CezanneJavaUtil.copyOf(extensions)) {
				try {
					extension.onLookAndFeelDisposed(this);
				} catch (Throwable t) {
					logger.warn(this, strings[67] + extension.getName() + strings[65], t);
				}
			}
			CezanneJVMInternals.get().setDefaultLookupSource((LookupSource) null);
			/* un-initialize automatic border scaling */
			if (borderScaling != null) {
				borderScaling.uninstall(this);
			}
			/* un-initialize automatic layout scaling */
			if (layoutScaling != null) {
				layoutScaling.clearLookAndFeel(this);
			}
			/* uninstall automatic scaling of Swing icons */
			if (iconScaling != null) {
				iconScaling.uninstall(this);
			}
			/* uninitialize remote methods */
			if (remoteMethods != null) {
				remoteMethods.uninitialize(this);
			}
			/* uninstall lookAndFeel config */
			if (config != null) {
				config.uninstall();
			}
			/* last default Swing uninitialize */
			super.uninitialize();

			/* release resources */
			uiDefaults = null;
			removeClassDefaults();
		} catch (Throwable t) {
			logger.warn(this, strings[64] + this.getFullIdentifier() + strings[66], t);
			rethrowException(t);
		} finally {
			CezanneClassLoader.afterUninitialize();
		}
	}

	/**
	 * Detect and forbid a second copy of the cezanne lookAndFeel classes in the
	 * classpath. This class and all its superclasses up to
	 * <code>CezanneLookAndFeel</code> are checked.
	 * 
	 * @throws IllegalStateException
	 *             If a class is found more than once in the classpath.
	 */
	@PrivateAPI
	protected void ensureNoSecondCezanneLafInClasspath() {
		final ClassLoader classLoader = CezanneClassLoader.getClassLoader();
		Class<?> currentClass = this.getClass();
		final Set<URL> urlSet = new HashSet<>();
		/*
		 * check all superclasses, including own class
		 */
		while (true) {
			/*
			 * clear URL set instead of reinit
			 */
			urlSet.clear();
			/*
			 * check class only if its name does not start with the name of
			 * CezanneUtil
			 */
			if (currentClass.getName().startsWith(CezanneUtil.class.getName()) == false) {
				final String classResourcePath = currentClass.getName().replace('.', '/') + strings[59];
				try {
					/*
					 * collect all resources found by the class loader
					 */
					final Enumeration<URL> findResources = classLoader.getResources(classResourcePath);
					while (findResources.hasMoreElements()) {
						urlSet.add(findResources.nextElement());
					}
				} catch (Throwable t) {
					/*
					 * Intentionally ignored.
					 */
				}
				if (urlSet.size() > 1) {
					final StringBuilder report = new StringBuilder();
					report.append(strings[60]).append(currentClass.getSimpleName()).append(strings[58]);
					for (URL url : urlSet) {
						report.append(strings[61]).append(url);
					}
					throw new IllegalStateException(report.toString());
				}
			}
			/*
			 * stop at this class
			 */
			if (currentClass.getName().equals(CezanneLookAndFeel.class.getName()) == true) {
				break;
			}
			currentClass = currentClass.getSuperclass();
		}
	}

	/**
	 * Get the default image cache for this L&F, created and registered on
	 * demand.
	 * 
	 * @return The default image cache.
	 */
	@PrivateAPI
	public CezanneImageCache getDefaultImageCache() {
		try {
			if (defaultImageCache == null) {
				defaultImageCache = createDefaultImageCache();
				if (defaultImageCache != null) {
					registerCache(defaultImageCache);
				}
			}
			return defaultImageCache;
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * Create the default image cache. This implementation uses a
	 * {@link CezanneDefaultImageCache} with default sizes. To modify sizes,
	 * simply override this method.
	 * 
	 * @return The default image cache.
	 */
	protected CezanneImageCache createDefaultImageCache() {
		final CezanneDefaultImageCache defaultImageCache = new CezanneDefaultImageCache(//
				strings[68],//
				100000.0, //
				200.0 * 1024 * 1024, //
				1024.0 * 1024 * 1024, //
				this.getImageUtil());
		if (config != null) {
			defaultImageCache.setEnabled(config.getImageCacheSetting().isValue());
		}
		return defaultImageCache;
	}

	/**
	 * Get the cache of image buffers for painting, created on demand.
	 * 
	 * @return The image buffer cache.
	 */
	@PrivateAPI
	public ImageBufferCache getImageBufferCache() {
		if (imageBufferCache == null) {
			imageBufferCache = new ImageBufferCache(this);
		}
		return imageBufferCache;
	}

	/**
	 * Clear the default image cache - useful for low memory conditions.
	 */
	public void clearImageCache() {
		if (defaultImageCache != null) {
			defaultImageCache.clear();
		}
	}

	/**
	 * Register a cache to be managed by the lookAndFeel.
	 * 
	 * @param cache
	 *            the cache to register.
	 */
	public void registerCache(CezanneCache cache) {
		registeredCaches.add(cache);
	}

	/**
	 * Get registered caches.
	 * 
	 * @return registered cache list.
	 */
	@PrivateAPI
	public List<CezanneCache> getRegisteredCaches() {
		return registeredCaches;
	}

	/**
	 * Create theme filter.
	 * 
	 * @return The theme filter.
	 */
	@PrivateAPI
	protected CezanneThemeFilter createThemeFilter() {
		return new DefaultThemeFilter();
	}

	/**
	 * Get theme filter.
	 * 
	 * @return The theme filter.
	 */
	@PrivateAPI
	public CezanneThemeFilter getThemeFilter() {
		return themeFilter;
	}

	/**
	 * Create developer tools module.
	 * 
	 * @return the developer tools module.
	 */
	@PrivateAPI
	protected CezanneDeveloperTools createDeveloperTools() {
		return CezanneFactory.get().create(this, CezanneDeveloperTools.class);
	}

	/**
	 * Create the window decorator implementation.
	 * 
	 * @return The window decorator.
	 */
	protected WindowDecorator createWindowDecorator() {
		return CezanneFactory.get().create(this, WindowDecorator.class);
	}

	/**
	 * load registered extensions
	 * 
	 * @return a list of loaded extensions.
	 */
	@PrivateAPI
	protected List<CezanneExtension> loadExtensions() {
		final List<CezanneExtension> extensions = new ArrayList<>();
		logger.debug(this, strings[9]);
		for (CezanneFactory.CezanneCreator<CezanneExtension> creator : CezanneFactory.get().getRegisteredCreators(CezanneExtension.class)) {
			final PerformanceTimer performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[10] + creator.getId());
			try {
				if (creator.isSupported()) {
					final CezanneExtension extension = creator.create(this, CezanneExtension.class);
					extensions.add(extension);
					logger.debug(this, strings[12], extension.getName());
				}
			} finally {
				performanceLog.stop();
			}
		}
		logger.debug(this, strings[11]);
		return extensions;
	}

	/**
	 * Create region store and add regions.
	 * 
	 * @return Store with all regions.
	 */
	@PrivateAPI
	protected CezanneRegionStore createRegionStore() {
		CezanneRegionStore theStore = new CezanneRegionStore();
		/* cezanne core */
		theStore.addRegions(CezanneUtil.getRegionsForClass(CezanneSwingRegions.class));
		theStore.addRegions(CezanneUtil.getRegionsForClass(VersatileRegions.class));
		/*
		 * let each extension update the region store
		 */
		for (CezanneExtension extension : extensions) {
			try {
				theStore = extension.adjustRegionStore(this, theStore);
			} catch (Throwable t) {
				logger.warn(this, strings[7] + extension.getName() + strings[8], t);
			}
		}
		return theStore;
	}

	/**
	 * Create initial state format.
	 * 
	 * @return The state format.
	 */
	protected CezanneStateFormat createStateFormat() {
		CezanneStateFormat format = new CezanneStateFormat();
		/*
		 * add extension states
		 */
		for (CezanneExtension extension : extensions) {
			try {
				CezanneStateFormat newFormat = extension.adjustStateFormat(this, format);
				format = newFormat;
			} catch (Throwable t) {
				logger.warn(this, strings[62] + extension.getName() + strings[63], t);
			}
		}
		return format;
	}

	/**
	 * create componentMapper. <br>
	 * To use own implementations, override this method.
	 */
	protected ComponentMapper createComponentMapper() {
		return new ComponentMapper(this);
	}

	/**
	 * Create the cezanne configuration. <br>
	 * Override this method to change creation behavior.
	 * 
	 * @return cezanne configuration.
	 */
	@PrivateAPI
	protected CezanneConfig createConfig() {
		return new CezanneConfig();
	}

	/**
	 * Create the cezanne image util. <br>
	 * Override this method to change creation behavior.
	 * 
	 * @return the image util.
	 */
	@PrivateAPI
	protected CezanneImageUtil createImageUtil() {
		return new CezanneImageUtil();
	}

	/**
	 * Get remoteMethods.
	 * 
	 * @return remoteMethods. May be <code>null</code> before set.
	 */
	public CezanneRemoteMethods getRemoteMethods() {
		return remoteMethods;
	}

	/**
	 * Create cezanne default remoteMethods. <br>
	 * Override this method to change creation behavior.
	 * 
	 * @return remoteMethods.
	 */
	@PrivateAPI
	protected CezanneRemoteMethods createRemoteMethods() {
		final CezanneRemoteMethods remoteMethods = new CezanneRemoteMethods();
		/*
		 * add core remote methods
		 */
		remoteMethods.add(new CezanneCoreRemoteMethods(this));
		return remoteMethods;
	}

	/**
	 * creates the TransitionPainter.
	 * 
	 * @return a TransitionPainter.
	 */
	@PrivateAPI
	protected TransitionPainter createTransitionPainter() {
		return CezanneFactory.get().create(this, TransitionPainter.class, strings[56]);
	}

	/**
	 * created the BorderScaling.
	 * 
	 * @return a BorderScaling.
	 */
	@PrivateAPI
	protected BorderScaling createSwingBorderScaling() {
		return CezanneFactory.get().create(this, BorderScaling.class);
	}

	/**
	 * created the ScalingLayoutInstaller.
	 * 
	 * @return ScalingLayoutInstaller.
	 */
	protected ScalingLayoutInstaller createLayoutScaling() {
		return CezanneFactory.get().create(this, ScalingLayoutInstaller.class);
	}

	/**
	 * created the IconScaling.
	 * 
	 * @return ScalingIconListener.
	 */
	@PrivateAPI
	protected ScalingIconListener createSwingIconScaling() {
		return CezanneFactory.get().create(this, ScalingIconListener.class);
	}

	/*
	 * Getter
	 */
	public ComponentMapper getComponentMapper() {
		return this.componentMapper;
	}

	public CezanneRegionStore getRegionStore() {
		return regionStore;
	}

	/**
	 * Get the image utility of cezanne.
	 * 
	 * @return the image utility.
	 */
	@PrivateAPI
	public CezanneImageUtil getImageUtil() {
		return imageUtil;
	}

	public List<CezanneExtension> getExtensions() {
		return extensions;
	}

	public CezanneScaling getScaling() {
		return scaling;
	}

	public CezanneConfig getConfig() {
		return config;
	}

	@PrivateAPI
	public CezanneTheme getTheme() {
		return theme;
	}

	@API
	public CezanneDeveloperTools getDeveloperTools() {
		return developerTools;
	}

	public WindowDecorator getWindowDecorator() {
		return windowDecorator;
	}

	@Override
	public boolean getSupportsWindowDecorations() {
		return config.getWindowDecorationsSetting().isValue();
	}

	/**
	 * Get controller for supporting animation of {@link JComponent}.
	 * 
	 * @return controller for all animations. Created on demand.
	 */
	public RepaintScheduler getTransitionController() {
		if (transitionController == null) {
			transitionController = new RepaintScheduler();
			transitionController.createTimer();
		}
		return transitionController;
	}

	public TransitionPainter getTransitionPainter() {
		return transitionPainter;
	}

	public BorderScaling getBorderScaling() {
		return borderScaling;
	}

	public ScalingLayoutInstaller getLayoutScaling() {
		return this.layoutScaling;
	}

	public ScalingIconListener getIconScaling() {
		return iconScaling;
	}

	/**
	 * Get theme configuration used by this lookAndFeel, built from the
	 * extensions and the state format. This method creates the configuration
	 * each time it is called.
	 * 
	 * @return The theme configuration.
	 */
	public ThemeSettings createThemeConfiguration() {
		return new ThemeSettings(extensions, stateFormat);
	}

	/**
	 * rethrows the given exception as <code>RuntimeException</code> or
	 * <code>Error</code> or if it is no <code>RuntimeException</code> or
	 * <code>Error</code> gets wrapped by a <code>RuntimeException</code>.
	 * 
	 * @param t
	 *            The exception to rethrow.
	 */
	protected void rethrowException(Throwable t) {
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		} else if (t instanceof Error) {
			throw (Error) t;
		} else {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Set a new theme. A previously set theme is detached from this
	 * lookAndFeel.
	 * 
	 * @param newTheme
	 *            The new theme, may be <code>null</code>.
	 */
	public void setTheme(CezanneTheme newTheme) {
		if (this.theme != null) {
			this.theme.setLookAndFeel(null);
		}
		this.theme = newTheme;
		if (this.theme != null) {
			this.theme.setLookAndFeel(this);
		}
	}

	/**
	 * Remove all defaults from UIManager whose values are classes.
	 */
	protected void removeClassDefaults() {
		final UIDefaults defaults = UIManager.getDefaults();
		final List<Object> removableKeys = new ArrayList<>();
		/*
		 * iterate over a copy of the keys
		 */
		for (Object key : new HashSet<>(defaults.keySet())) {
			final Object value = defaults.get(key);
			if (value != null && value.getClass() == Class.class) {
				removableKeys.add(key);
			}
		}
		/*
		 * Set the class keys to null.
		 */
		for (Object key : removableKeys) {
			defaults.put(key, null);
		}
	}

	/**
	 * Get currently loaded uiDefaults. The uiDefaults are created on demand if
	 * not already set and reset on {@link #uninitialize()}.
	 * 
	 * @return The uiDefaults for this lookAndFeel.
	 */
	@Override
	public UIDefaults getDefaults() {
		if (uiDefaults == null) {
			uiDefaults = createUIDefaults();
		}
		return uiDefaults;
	}

	/**
	 * Create application specific defaults table.
	 * 
	 * @return The new application specific defaults table.
	 */
	@PrivateAPI
	protected CezanneUIDefaults createUIDefaults() {
		final PerformanceTimer performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[52]);
		try {
			final CezanneUIDefaults uid = new CezanneUIDefaults(this);
			uid.put(strings[49], CezanneClassLoader.getClassLoader());
			/* add cezanne core and swing defaults */
			new SwingDefaults().addTo(uid.getStore().getStore());
			new VersatileDefaults().addTo(uid.getStore().getStore());
			uid.addResourceBundle(SwingDefaults.class.getPackage().getName() + strings[55]);
			uid.addResourceBundle(SwingDefaults.class.getPackage().getName() + strings[53]);
			/*
			 * add extension defaults
			 */
			for (CezanneExtension extension : this.extensions) {
				try {
					extension.onUIDefaultsInit(uid);
				} catch (Throwable t) {
					logger.warn(this, strings[51] + extension.getName() + strings[54], t);
				}
			}
			uid.put(strings[50], new CezanneColorRegular());
			if (theme == null) {
				return uid;
			}
			if (theme.getProperties() != null) {
				uid.loadDefaults(theme.getProperties());
			}
			return uid;
		} finally {
			performanceLog.stop();
		}
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	public ProductProperties getProductProperties() {
		if (productProperties == null) {
			productProperties = loadProductProperties();
		}
		return productProperties;
	}

	@PrivateAPI
	protected ProductProperties loadProductProperties() {
		return new ProductProperties(null).load(CezanneLookAndFeel.class);
	}

	/**
	 * Get the description of this lookAndFeel.
	 * 
	 * @return The description. Not <code>null</code>.
	 */
	@Override
	public String getDescription() {
		return getName() + strings[6] + getProductTagline() + "";
	}

	/**
	 * Get the name of this lookAndFeel.
	 * 
	 * @return The name.
	 */
	@Override
	public String getName() {
		return getProductProperties().getName();
	}

	public String getProductVersionString() {
		final ProductVersion version = getProductProperties().getVersion();
		if (version == null) {
			return null;
		}
		return version.toVersionString();
	}

	/**
	 * Get the identifier of this lookAndFeel, which is the product name.
	 * 
	 * @return The identifier.
	 */
	@Override
	public String getID() {
		return getProductProperties().getName();
	}

	/**
	 * JDK typical calculation of disabled icon for ImageIcons.
	 */
	@Override
	public Icon getDisabledIcon(JComponent component, Icon icon) {
		if (icon == null || !(icon instanceof ImageIcon)) {
			return null;
		}
		final Icon filteredIcon = getFilteredImageIcon((CezanneImageFilter) config.getDisabledIconFilterSetting().getValue(), component, (ImageIcon) icon);
		if (filteredIcon != null) {
			return filteredIcon;
		}
		return super.getDisabledIcon(component, icon);
	}

	/**
	 * JDK typical calculation of disable-selected icon for ImageIcons.
	 */
	@Override
	public Icon getDisabledSelectedIcon(JComponent component, Icon icon) {
		if (icon == null || !(icon instanceof ImageIcon)) {
			return null;
		}
		final Icon filteredIcon = getFilteredImageIcon((CezanneImageFilter) config.getDisabledSelectedIconFilterSetting().getValue(), component, (ImageIcon) icon);
		if (filteredIcon != null) {
			return filteredIcon;
		}
		return super.getDisabledSelectedIcon(component, icon);
	}

	/**
	 * Apply the given image filter on an icon.
	 * 
	 * @param imageFilter
	 *            The filter to apply, may be <code>null</code>.
	 * @param component
	 *            The component this icon is associated with.
	 * @param icon
	 *            The icon to apply filter on.
	 * @return Icon created using the given image filter, if available.
	 */
	@PrivateAPI
	protected Icon getFilteredImageIcon(CezanneImageFilter imageFilter, JComponent component, ImageIcon icon) {
		if (imageFilter == null) {
			return null;
		}
		final CezanneUI cezanneUI = CezanneUtil.getCezanneUI(component);
		if (cezanneUI == null) {
			return null;
		}
		return ImageFilters.createFilteredIcon(imageFilter, cezanneUI.getContext(), icon);
	}

	/**
	 * Get full identifier of lookAndFeel, made of the ID and the product
	 * version string, followed by the product tagline if the product
	 * properties have a parent.
	 * 
	 * @return The full identifier.
	 */
	public String getFullIdentifier() {
		final StringBuffer sb = new StringBuffer();
		sb.append(getID()).append("").append(getProductVersionString());
		if (getProductProperties().getParent() != null) {
			sb.append(strings[57]).append(getProductTagline()).append("");
		}
		return sb.toString();
	}

	/**
	 * Get product tagline information as relevant for lookAndFeel description.
	 * 
	 * @return The tagline.
	 */
	public String getProductTagline() {
		return getProductProperties().getVersionString();
	}

	/**
	 * Not-serializable.
	 * 
	 * @param out
	 *            The object output stream.
	 * @throws IOException
	 *             Allways thrown to indicate none-serializability of this
	 *             class.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		throw new NotSerializableException(getClass().getName());
	}

	/**
	 * Called when this lookAndFeel was installed. Removes class defaults, runs
	 * the platform specific setup and installs all extensions.
	 */
	@PrivateAPI
	public void installed() {
		final PerformanceTimer performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[2]);
		try {
			/*
			 * Remove class defaults
			 */
			removeClassDefaults();
			/*
			 * Platform specific setup
			 */
			PlatformUtil.get().install(this);
			/*
			 * Install all extensions
			 */
			for (CezanneExtension extension : this.extensions) {
				final PerformanceTimer performanceLog2 = CezanneLookAndFeel.logger.getPerformanceLog(this, CezanneLogger.Level.INFO,
						strings[0] + extension.getName());
				try {
					extension.onLookAndFeelInstalled(this);
				} catch (Throwable e) {
					logger.warn(this, strings[4] + extension.getName() + strings[5], e);
				} finally {
					performanceLog2.stop();
				}
			}
			/*
			 * Install menu path repainter.
			 */
			MenuPathRepainter.install();
		} catch (Throwable t) {
			logger.warn(this, strings[3] + this.getFullIdentifier() + strings[1], t);
			rethrowException(t);
		} finally {
			performanceLog.stop();
		}
	}

	/**
	 * Called when this lookAndFeel was uninstalled. Uninstalls the menu path
	 * repainter and all extensions.
	 */
	@PrivateAPI
	public void uninstalled() {
		/*
		 * uninstall menu path repainter
		 */
		MenuPathRepainter.uninstall();
		/*
		 * uninstall extensions
		 */
		for (CezanneExtension extension : extensions) {
			try {
				extension.onLookAndFeelUninstalled(this);
			} catch (Throwable t) {
				logger.warn(this, strings[17] + extension.getName() + strings[18], t);
			}
		}
	}

	/**
	 * Play sound associated with action from given action map regardless if the
	 * given component is enabled or the action associated with the action key
	 * is enabled.
	 * 
	 * @param component
	 *            The component used to retrieve action map.
	 * @param actionKey
	 *            The action key used in retrieved action map.
	 */
	public void playActionSound(JComponent component, Object actionKey) {
		final ActionMap actionMap = component.getActionMap();
		if (actionMap == null) {
			return;
		}
		final Action action = actionMap.get(actionKey);
		if (action != null) {
			playSound(action);
		}
	}

	/**
	 * Build diagnostic report of current environment and looakAndFeel
	 * properties.
	 * 
	 * @return The diagnostic report to to print.
	 */
	public String buildDiagnosticReport() {
		final StringBuffer sb = new StringBuffer();
		sb.append(getFullIdentifier());
		sb.append(strings[34]);
		sb.append(System.getProperty(strings[21]));
		sb.append(strings[30]).append(System.getProperty(strings[24]));
		sb.append(strings[38]).append(System.getProperty(strings[19]));
		sb.append(strings[20]).append(System.getProperty(strings[31])).append(strings[36]);
		sb.append(strings[39]);
		try {
			/* report the installed SecurityManager, if any */
			final SecurityManager sm = System.getSecurityManager();
			if (sm == null) {
				sb.append(strings[37]);
			} else {
				sb.append(strings[35] + sm.getClass().getSimpleName()).append("");
			}
		} catch (Throwable e) {
			sb.append(strings[33]).append(e).append("");
		}
		for (CezanneExtension extension : extensions) {
			final String versionInfo = extension.getReleaseVersion();
			if (versionInfo != null) {
				sb.append(strings[22]).append(versionInfo);
			}
		}
		sb.append(strings[32]);
		sb.append(System.getProperty(strings[26]));
		sb.append(strings[23]).append(System.getProperty(strings[27]));
		sb.append(strings[28]).append(System.getProperty(strings[25]));
		sb.append(strings[40]).append(System.getProperty(strings[29]));
		return sb.toString();
	}

	/**
	 * Add a handler applied by {@link #applyComponentHandlers(JComponent)} to
	 * components of the specified class or its subclasses.
	 * 
	 * @param componentClass
	 *            Component class used to group handler.
	 * @param handler
	 *            The handler to call for this component class.
	 * @see #addComponentPostHandler(Class, ComponentHandler)
	 */
	public <T extends JComponent> void addComponentHandler(Class<? extends T> componentClass, ComponentHandler<JComponent> handler) {
		componentHandlers = addHandlerToMap(componentHandlers, componentClass, handler);
		painterHandlers = null;
	}

	/**
	 * Add a handler applied by {@link #applyComponentPostHandlers(JComponent)}
	 * to components of the specified class or its subclasses.
	 * 
	 * @param componentClass
	 *            Component class used to group handler.
	 * @param handler
	 *            The handler to call for this component class.
	 * @see #addComponentHandler(Class, ComponentHandler)
	 */
	public <T extends JComponent> void addComponentPostHandler(Class<? extends T> componentClass, ComponentHandler<JComponent> handler) {
		componentPostHandlers = addHandlerToMap(componentPostHandlers, componentClass, handler);
		postPainterHandlers = null;
	}

	/**
	 * Add component handler to given map.
	 * 
	 * @param handlerMap
	 *            Map containing handlers or <code>null</code> if uninitialized.
	 * @param componentClass
	 *            Component class to use as key.
	 * @param handler
	 *            The handler to add.
	 * @return The handler map. If given <code>handlerMap</code> is
	 *         <code>null</code>, a new map is returned with given handler added
	 *         to it.
	 */
	protected <T extends JComponent> Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> addHandlerToMap(Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> handlerMap, Class<T> componentClass,
			ComponentHandler<JComponent> handler) {
		if (handlerMap == null) {
			handlerMap = new HashMap<Class<? extends JComponent>, List<ComponentHandler<JComponent>>>();
		}
		List<ComponentHandler<JComponent>> handlerList = handlerMap.get(componentClass);
		if (handlerList == null) {
			handlerList = new ArrayList<ComponentHandler<JComponent>>(3);
			handlerMap.put(componentClass, handlerList);
		}
		handlerList.add(handler);
		return handlerMap;
	}

	/**
	 * Apply the component handlers matching the given component.
	 * 
	 * @param component
	 *            Target used to invoke component specific operations.
	 */
	public void applyComponentHandlers(JComponent component) {
		painterHandlers = resolveHandlers(painterHandlers, componentHandlers, component);
	}

	/**
	 * Apply the component post handlers matching the given component.
	 * 
	 * @param component
	 *            Target used to invoke component specific operations.
	 */
	public void applyComponentPostHandlers(JComponent component) {
		postPainterHandlers = resolveHandlers(postPainterHandlers, componentPostHandlers, component);
	}

	/**
	 * Resolve handlers for the component's class, cache them and invoke them
	 * on the component.
	 * 
	 * @param resolverCacheMap
	 *            The cache mapping component classes to its resolved handlers.
	 * @param handlersToResolve
	 *            The handlers mapping component classes to existing handlers.
	 * @param component
	 *            Target used to invoke component specific operations.
	 * @return The resolved component handlers cache map.
	 */
	protected Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> resolveHandlers(Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> resolverCacheMap,
			Map<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> handlersToResolve, JComponent component) {
		if (component == null || handlersToResolve == null) {
			return resolverCacheMap;
		}
		if (resolverCacheMap == null) {
			resolverCacheMap = new HashMap<Class<? extends JComponent>, List<ComponentHandler<JComponent>>>();
		}
		final Class<? extends JComponent> componentClass = component.getClass();
		List<ComponentHandler<JComponent>> targetCacheList = resolverCacheMap.get(componentClass);
		if (targetCacheList == null) {
			targetCacheList = new ArrayList<ComponentHandler<JComponent>>();
			/*
			 * update resolver cache map
			 */
			resolverCacheMap.put(componentClass, targetCacheList);
			/*
			 * collect handlers of all matching classes
			 */
			for (Map.Entry<Class<? extends JComponent>, List<ComponentHandler<JComponent>>> cacheEntry : handlersToResolve.entrySet()) {
				/*
				 * cacheEntry.value is a list containing the handlers registered
				 * for key cacheEntry.key.
				 */
				if (cacheEntry.getKey().isAssignableFrom(componentClass) == true) {
					targetCacheList.addAll(cacheEntry.getValue());
				}
			}
		}
		if (targetCacheList.isEmpty() == false) {
			for (ComponentHandler<JComponent> handler : targetCacheList) {
				handler.invoke(component);
			}
		}
		return resolverCacheMap;
	}



	private static final String[] strings;

	private static String[] strings() {
		String[] strings = new String[76];
		int index = 0;
		String current = "";
		int last = -1;
		while (true) {
			final int mask = last;
			final char[] chars = current.toCharArray();
			for (int i = 0, len = chars.length - 1, with, n = len; n >= 0; i++, --n) {
				with = 0;
				switch (i % 5) {
				case 0:
					with = 52;
					break;
				case 1:
					with = 31;
					break;
				case 2:
					with = 55;
					break;
				case 3:
					with = 88;
					break;
				default:
					with = 88;
				}
				chars[len - n] = (char) (chars[len - n] ^ with);
			}
			String resstr = new String(chars).intern();
			switch (mask) {
				case 0: {
					strings[index] = resstr;
					last = 1;
					index = 2;
					current = "";
					continue;
				}
				case 1: {
					strings[index] = resstr;
					last = 2;
					index = 3;
					current = "";
					continue;
				}
				case 2: {
					strings[index] = resstr;
					last = 3;
					index = 4;
					current = "";
					continue;
				}
				case 3: {
					strings[index] = resstr;
					last = 4;
					index = 5;
					current = "";
					continue;
				}
				case 4: {
					strings[index] = resstr;
					last = 5;
					index = 6;
					current = "";
					continue;
				}
				case 5: {
					strings[index] = resstr;
					last = 6;
					index = 7;
					current = "";
					continue;
				}
				case 6: {
					strings[index] = resstr;
					last = 7;
					index = 8;
					current = "";
					continue;
				}
				case 7: {
					strings[index] = resstr;
					last = 8;
					index = 9;
					current = "";
					continue;
				}
				case 8: {
					strings[index] = resstr;
					last = 9;
					index = 10;
					current = "";
					continue;
				}
				case 9: {
					strings[index] = resstr;
					last = 10;
					index = 11;
					current = "";
					continue;
				}
				case 10: {
					strings[index] = resstr;
					last = 11;
					index = 12;
					current = "";
					continue;
				}
				case 11: {
					strings[index] = resstr;
					last = 12;
					index = 13;
					current = "";
					continue;
				}
				case 12: {
					strings[index] = resstr;
					last = 13;
					index = 14;
					current = "";
					continue;
				}
				case 13: {
					strings[index] = resstr;
					last = 14;
					index = 15;
					current = "";
					continue;
				}
				case 14: {
					strings[index] = resstr;
					last = 15;
					index = 16;
					current = "";
					continue;
				}
				case 15: {
					strings[index] = resstr;
					last = 16;
					index = 17;
					current = "";
					continue;
				}
				case 16: {
					strings[index] = resstr;
					last = 17;
					index = 18;
					current = "";
					continue;
				}
				case 17: {
					strings[index] = resstr;
					last = 18;
					index = 19;
					current = "";
					continue;
				}
				case 18: {
					strings[index] = resstr;
					last = 19;
					index = 20;
					current = "";
					continue;
				}
				case 19: {
					strings[index] = resstr;
					last = 20;
					index = 21;
					current = "";
					continue;
				}
				case 20: {
					strings[index] = resstr;
					last = 21;
					index = 22;
					current = "";
					continue;
				}
				case 21: {
					strings[index] = resstr;
					last = 22;
					index = 23;
					current = "";
					continue;
				}
				case 22: {
					strings[index] = resstr;
					last = 23;
					index = 24;
					current = "";
					continue;
				}
				case 23: {
					strings[index] = resstr;
					last = 24;
					index = 25;
					current = "";
					continue;
				}
				case 24: {
					strings[index] = resstr;
					last = 25;
					index = 26;
					current = "";
					continue;
				}
				case 25: {
					strings[index] = resstr;
					last = 26;
					index = 27;
					current = "";
					continue;
				}
				case 26: {
					strings[index] = resstr;
					last = 27;
					index = 28;
					current = "";
					continue;
				}
				case 27: {
					strings[index] = resstr;
					last = 28;
					index = 29;
					current = "";
					continue;
				}
				case 28: {
					strings[index] = resstr;
					last = 29;
					index = 30;
					current = "";
					continue;
				}
				case 29: {
					strings[index] = resstr;
					last = 30;
					index = 31;
					current = "";
					continue;
				}
				case 30: {
					strings[index] = resstr;
					last = 31;
					index = 32;
					current = "";
					continue;
				}
				case 31: {
					strings[index] = resstr;
					last = 32;
					index = 33;
					current = "";
					continue;
				}
				case 32: {
					strings[index] = resstr;
					last = 33;
					index = 34;
					current = "";
					continue;
				}
				case 33: {
					strings[index] = resstr;
					last = 34;
					index = 35;
					current = "";
					continue;
				}
				case 34: {
					strings[index] = resstr;
					last = 35;
					index = 36;
					current = "";
					continue;
				}
				case 35: {
					strings[index] = resstr;
					last = 36;
					index = 37;
					current = "";
					continue;
				}
				case 36: {
					strings[index] = resstr;
					last = 37;
					index = 38;
					current = "";
					continue;
				}
				case 37: {
					strings[index] = resstr;
					last = 38;
					index = 39;
					current = "";
					continue;
				}
				case 38: {
					strings[index] = resstr;
					last = 39;
					index = 40;
					current = "";
					continue;
				}
				case 39: {
					strings[index] = resstr;
					last = 40;
					index = 41;
					current = "";
					continue;
				}
				case 40: {
					strings[index] = resstr;
					last = 41;
					index = 42;
					current = "";
					continue;
				}
				case 41: {
					strings[index] = resstr;
					last = 42;
					index = 43;
					current = "";
					continue;
				}
				case 42: {
					strings[index] = resstr;
					last = 43;
					index = 44;
					current = "";
					continue;
				}
				case 43: {
					strings[index] = resstr;
					last = 44;
					index = 45;
					current = "";
					continue;
				}
				case 44: {
					strings[index] = resstr;
					last = 45;
					index = 46;
					current = "";
					continue;
				}
				case 45: {
					strings[index] = resstr;
					last = 46;
					index = 47;
					current = "";
					continue;
				}
				case 46: {
					strings[index] = resstr;
					last = 47;
					index = 48;
					current = "";
					continue;
				}
				case 47: {
					strings[index] = resstr;
					last = 48;
					index = 49;
					current = "";
					continue;
				}
				case 48: {
					strings[index] = resstr;
					last = 49;
					index = 50;
					current = "";
					continue;
				}
				case 49: {
					strings[index] = resstr;
					last = 50;
					index = 51;
					current = "";
					continue;
				}
				case 50: {
					strings[index] = resstr;
					last = 51;
					index = 52;
					current = "";
					continue;
				}
				case 51: {
					strings[index] = resstr;
					last = 52;
					index = 53;
					current = "";
					continue;
				}
				case 52: {
					strings[index] = resstr;
					last = 53;
					index = 54;
					current = "";
					continue;
				}
				case 53: {
					strings[index] = resstr;
					last = 54;
					index = 55;
					current = "";
					continue;
				}
				case 54: {
					strings[index] = resstr;
					last = 55;
					index = 56;
					current = "";
					continue;
				}
				case 55: {
					strings[index] = resstr;
					last = 56;
					index = 57;
					current = "";
					continue;
				}
				case 56: {
					strings[index] = resstr;
					last = 57;
					index = 58;
					current = "";
					continue;
				}
				case 57: {
					strings[index] = resstr;
					last = 58;
					index = 59;
					current = "";
					continue;
				}
				case 58: {
					strings[index] = resstr;
					last = 59;
					index = 60;
					current = "";
					continue;
				}
				case 59: {
					strings[index] = resstr;
					last = 60;
					index = 61;
					current = "";
					continue;
				}
				case 60: {
					strings[index] = resstr;
					last = 61;
					index = 62;
					current = "";
					continue;
				}
				case 61: {
					strings[index] = resstr;
					last = 62;
					index = 63;
					current = "";
					continue;
				}
				case 62: {
					strings[index] = resstr;
					last = 63;
					index = 64;
					current = "";
					continue;
				}
				case 63: {
					strings[index] = resstr;
					last = 64;
					index = 65;
					current = "";
					continue;
				}
				case 64: {
					strings[index] = resstr;
					last = 65;
					index = 66;
					current = "";
					continue;
				}
				case 65: {
					strings[index] = resstr;
					last = 66;
					index = 67;
					current = "";
					continue;
				}
				case 66: {
					strings[index] = resstr;
					last = 67;
					index = 68;
					current = "";
					continue;
				}
				case 67: {
					strings[index] = resstr;
					last = 68;
					index = 69;
					current = "";
					continue;
				}
				case 68: {
					strings[index] = resstr;
					last = 69;
					index = 70;
					current = "";
					continue;
				}
				case 69: {
					strings[index] = resstr;
					last = 70;
					index = 71;
					current = "";
					continue;
				}
				case 70: {
					strings[index] = resstr;
					last = 71;
					index = 72;
					current = "";
					continue;
				}
				case 71: {
					strings[index] = resstr;
					last = 72;
					index = 73;
					current = "";
					continue;
				}
				case 72: {
					strings[index] = resstr;
					last = 73;
					index = 74;
					current = "";
					continue;
				}
				case 73: {
					strings[index] = resstr;
					last = 74;
					index = 75;
					current = "";
					continue;
				}
				case 74: {
					strings[index] = resstr;
					return strings;
				}
				default: {
					strings[index] = resstr;
					last = 0;
					index = 1;
					current = "";
					continue;
				}
			}
		}
	}

	static {
		strings = strings();
	}

}
