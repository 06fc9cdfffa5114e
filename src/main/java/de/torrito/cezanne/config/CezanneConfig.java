package de.torrito.cezanne.config;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The configuration of a {@link CezanneLookAndFeel}: a set of settings
 * ({@link CezanneConfigProperty}) whose values are read from the UIManager
 * defaults or, if not set there, from the system properties of the same name.
 * The settings are read and applied on {@link #install(CezanneLookAndFeel)},
 * reset on {@link #uninstall()} and re-read by the {@link #refresh(String)}
 * calls of the config synchronizer.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneConfig
	implements CezannePropertiesCezanne
{
	// Fields --------------------------------------------------------------------

	/** All settings of this config, in the order they are applied. */
	protected final List<CezanneConfigProperty<?, ?>> properties = new ArrayList<CezanneConfigProperty<?, ?>>();

	/** The look and feel this config is installed on, <code>null</code> if not installed. */
	protected CezanneLookAndFeel lookAndFeel;

	/**
	 * Field initializers run in textual order, so the list above already exists here. Install,
	 * uninstall and refresh visit the settings in the order of these lines.
	 */
	protected final CezanneConfigPropertyBoolean platformProperty = add(new PlatformProperty());
	protected final CezanneConfigPropertyBoolean invertedPlatformProperty = add(new InvertedPlatformProperty());
	protected final CezanneConfigPropertyBoolean platformFlagProperty = add(new PlatformFlagProperty());
	protected final CezanneConfigPropertyBoolean popupFactoryProperty = add(new PopupFactoryProperty());
	protected final CezanneConfigPropertyBoolean resourceLocatorProperty = add(new ResourceLocatorProperty());
	/**
	 * No property is passed here. A setting whose getProperty() is null is never matched by
	 * refresh(String), so it is read only on install or register.
	 */
	protected final IntegerFlagProperty delayProperty = add(new IntegerFlagProperty());
	protected final TriStateBooleanProperty dynamicLayoutProperty = add(new DynamicLayoutProperty());
	protected final CezanneConfigPropertyBase imageTypeOverrides = add(new ImageTypeOverrides());
	protected final CezanneConfigPropertyBase textAntialiasingHint = add(new TextAntialiasingHint());
	protected final CezanneConfigPropertyBoolean aggressiveOptimizationsProperty = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_ENABLED));
	protected final TriStateBooleanProperty textFieldOptimizationsProperty = add(new AggressiveOptimizationsProperty(CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED));
	protected final TriStateBooleanProperty securityOptimizationsProperty = add(new AggressiveOptimizationsProperty(CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED));
	protected final CezanneConfigPropertyBoolean imageCacheSetting = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_IMAGE_CACHE_ENABLED));
	protected final CezanneConfigPropertyBoolean windowDecorationsSetting = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_WINDOW_DECORATIONS_ENABLED));
	protected final TriStateBooleanProperty opacityOverride = add(new TriStateBooleanProperty(CEZANNE_PROPERTY_OPACITY_OVERRIDE));
	protected final CezanneConfigPropertyBoolean transitionsEnabled = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_TRANSITIONS_ENABLED));
	protected final CezanneConfigPropertyBoolean restrictedPlatformTransitionsEnabled = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_RESTRICTED_PLATFORM_TRANSITIONS_ENABLED));
	protected final CezanneConfigPropertyBoolean iconScaling = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_ICON_SCALING_ENABLED));
	protected final CezanneConfigPropertyBoolean layoutScaling = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_LAYOUT_SCALING_ENABLED));
	protected final CezanneConfigPropertyBoolean perScreenScaling = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_PER_SCREEN_SCALING_ENABLED));
	protected final CezanneConfigPropertyBoolean hotkeysActive = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_HOTKEYS_ACTIVE));
	protected final CezanneConfigPropertyBoolean keepOnScreen = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_KEEP_ON_SCREEN));
	protected final CezanneConfigPropertyBoolean localeOrientationProperty = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_LOCALE_ORIENTATION_ENABLED));
	protected final OrientationSetting orientationProperty = add(new OrientationSetting(CEZANNE_PROPERTY_ORIENTATION));
	protected final IntegerFlagProperty updateOnDesktopChangeOption = add(new IntegerFlagProperty());
	protected final CezanneConfigPropertyBoolean scaleInvalidComponentsOption = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_SCALE_INVALID_COMPONENTS));
	protected final CezanneConfigPropertyBoolean disableVolatileBufferOption = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_VOLATILE_BUFFER_DISABLED));
	protected final CezanneConfigPropertyBoolean disableVolatileBufferOnPlatformOption = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_VOLATILE_BUFFER_DISABLED_ON_PLATFORM));
	protected final CezanneConfigPropertyBase logModeProperty = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_UIDEFAULTS_LOG_MODE));
	protected final CezanneConfigPropertyBase logFileProperty = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_UIDEFAULTS_LOG_FILE));
	protected final BorderConfig borderConfig = add(new BorderConfig(CEZANNE_PROPERTY_BORDER_ASSIMILATION));
	protected final TranslucencyConfig translucencyConfig = add(new TranslucencyConfig(CEZANNE_PROPERTY_PER_PIXEL_TRANSLUCENCY));
	protected final CacheSettings cacheSettings = add(new CacheSettings(CEZANNE_PROPERTY_CACHE_DIRECTORY));
	protected final FilterSetting disabledIconFilterSetting = add(new FilterSetting(CEZANNE_PROPERTY_DISABLED_ICON_FILTER));
	protected final FilterSetting disabledSelectedIconFilterSetting = add(new FilterSetting(CEZANNE_PROPERTY_DISABLED_SELECTED_ICON_FILTER));
	protected final TriStateBooleanProperty customFrameSetting = add(new TriStateBooleanProperty(CEZANNE_PROPERTY_CUSTOM_FRAME));
	protected final TriStateBooleanProperty extendFrameSetting = add(new TriStateBooleanProperty(CEZANNE_PROPERTY_EXTEND_FRAME));
	protected final TriStateBooleanProperty usePngIcon = add(new TriStateBooleanProperty(CEZANNE_PROPERTY_USE_PNG_ICON));
	protected final CezanneConfigPropertyBoolean extendedFeatureSetting = add(new CezanneConfigPropertyBoolean(CEZANNE_PROPERTY_EXTENDED_FEATURE_ENABLED));
	protected final ResizeModeSetting resizeMode = add(new ResizeModeSetting(CEZANNE_PROPERTY_RESIZE_MODE));
	protected final CezanneConfigPropertyBase windowStyleFlags = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_WINDOW_STYLE_FLAGS));
	protected final CezanneConfigPropertyBase dwmStyleFlags = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_DWM_STYLE_FLAGS));
	protected final CezanneConfigPropertyBase basicStyleFlags = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_BASIC_STYLE_FLAGS));
	protected final CezanneConfigPropertyBase fallbackStyleFlags = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_FALLBACK_STYLE_FLAGS));
	protected final CezanneConfigPropertyBase globalStyleFlags = add(new CezanneConfigPropertyBase(CEZANNE_PROPERTY_GLOBAL_STYLE_FLAGS));

	// Lifecycle --------------------------------------------------------------------

	/**
	 * Add a setting to this config.
	 * 
	 * @param property
	 *            The setting.
	 * @return The setting added.
	 */
	protected <P extends CezanneConfigProperty<?, ?>> P add(P property)
	{
		// The setting is listed before it is attached, so a setting added during construction is
		// already in the list that install will later refresh.
		properties.add(property);
		property.attach(this);
		return property;
	}

	/**
	 * Register an additional setting. If this config is installed, the setting
	 * is read and applied at once.
	 * 
	 * @param property
	 *            The setting.
	 */
	public void register(CezanneConfigProperty<?, ?> property)
	{
		add(property);
		// If the config is not installed yet, the setting is read with all others on the next
		// install.
		if (lookAndFeel != null)
		{
			property.refresh();
		}
	}

	/**
	 * Install this config: read and apply all settings.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being initialized.
	 */
	public void install(CezanneLookAndFeel lookAndFeel)
	{
		// This is set before the first refresh, so lookupValue, getUIDefaults and the default
		// values already see the look and feel. Settings registered during install are also
		// refreshed at once through register.
		this.lookAndFeel = lookAndFeel;
		// The loop runs over a copy, so a refresh that registers another setting does not throw
		// ConcurrentModificationException. The new setting is refreshed by register, not by this
		// loop.
		for (CezanneConfigProperty<?, ?> property : new ArrayList<CezanneConfigProperty<?, ?>>(properties))
		{
			property.refresh();
		}
	}

	/**
	 * Uninstall this config: reset all settings.
	 */
	public void uninstall()
	{
		// This iterates over a copy for the same reason as install.
		for (CezanneConfigProperty<?, ?> property : new ArrayList<CezanneConfigProperty<?, ?>>(properties))
		{
			property.reset();
		}
		// This is cleared only after the resets, so reset code still sees the look and feel.
		// Afterwards refresh(String) does nothing.
		lookAndFeel = null;
	}

	/**
	 * Re-read the settings of the given property name, if installed.
	 * 
	 * @param name
	 *            The property name.
	 */
	public void refresh(String name)
	{
		if (lookAndFeel == null)
		{
			return;
		}
		for (CezanneConfigProperty<?, ?> property : new ArrayList<CezanneConfigProperty<?, ?>>(properties))
		{
			// Every setting bound to a property of that name is refreshed, so duplicates are all
			// re-read.
			if (property.getProperty() != null && property.getProperty().getName().equals(name))
			{
				property.refresh();
			}
		}
	}

	/**
	 * Look up the raw value of a property: the UIManager default of its name,
	 * else the system property of its name.
	 * 
	 * @param property
	 *            The property.
	 * @return The raw value, <code>null</code> if not set.
	 */
	public Object lookupValue(CezanneProperty<?> property)
	{
		if (property == null)
		{
			return null;
		}
		final String name = property.getName();
		// A UIManager default takes precedence over a system property of the same name.
		final Object value = UIManager.get(name);
		if (value != null)
		{
			// Non-string defaults are turned into strings, so that for example Boolean.TRUE
			// becomes "true" and parses like the system property would.
			return value instanceof String ? value : value.toString();
		}
		// A failing lookup counts as not set, so one unreadable name does not stop install or
		// refresh.
		try
		{
			return CezanneJVMInternals.get().getSystemProperty(name, null);
		}
		catch (RuntimeException e)
		{
			// no (legal) system property of this name
			return null;
		}
	}

	/**
	 * @return The look and feel this config is installed on, <code>null</code> if not installed.
	 */
	public CezanneLookAndFeel getLookAndFeel()
	{
		return lookAndFeel;
	}

	/**
	 * @return The defaults of the look and feel this config is installed on, else of the UIManager.
	 */
	public UIDefaults getUIDefaults()
	{
		return lookAndFeel != null ? lookAndFeel.getDefaults() : UIManager.getDefaults();
	}

	// Settings --------------------------------------------------------------------

	public CezanneConfigPropertyBoolean getAggressiveOptimizationsProperty()
	{
		return aggressiveOptimizationsProperty;
	}

	public CezanneConfigPropertyBoolean getImageCacheSetting()
	{
		return imageCacheSetting;
	}

	public CezanneConfigPropertyBoolean getWindowDecorationsSetting()
	{
		return windowDecorationsSetting;
	}

	public TriStateBooleanProperty getOpacityOverride()
	{
		return opacityOverride;
	}

	public CezanneConfigPropertyBoolean getTransitionsEnabled()
	{
		return transitionsEnabled;
	}

	public CezanneConfigPropertyBoolean getRestrictedPlatformTransitionsEnabled()
	{
		return restrictedPlatformTransitionsEnabled;
	}

	public CezanneConfigPropertyBoolean getIconScaling()
	{
		return iconScaling;
	}

	public CezanneConfigPropertyBoolean getLayoutScaling()
	{
		return layoutScaling;
	}

	public CezanneConfigPropertyBoolean getPerScreenScaling()
	{
		return perScreenScaling;
	}

	public CezanneConfigPropertyBoolean getHotkeysActive()
	{
		return hotkeysActive;
	}

	public CezanneConfigPropertyBoolean getKeepOnScreen()
	{
		return keepOnScreen;
	}

	public CezanneConfigPropertyBoolean getLocaleOrientationProperty()
	{
		return localeOrientationProperty;
	}

	public OrientationSetting getOrientationProperty()
	{
		return orientationProperty;
	}

	public IntegerFlagProperty getDelayProperty()
	{
		return delayProperty;
	}

	public IntegerFlagProperty getUpdateOnDesktopChangeOption()
	{
		return updateOnDesktopChangeOption;
	}

	public CezanneConfigPropertyBoolean getScaleInvalidComponentsOption()
	{
		return scaleInvalidComponentsOption;
	}

	public CezanneConfigPropertyBoolean getDisableVolatileBufferOption()
	{
		return disableVolatileBufferOption;
	}

	public CezanneConfigPropertyBoolean getDisableVolatileBufferOnPlatformOption()
	{
		return disableVolatileBufferOnPlatformOption;
	}

	public CezanneConfigPropertyBase getLogModeProperty()
	{
		return logModeProperty;
	}

	public CezanneConfigPropertyBase getLogFileProperty()
	{
		return logFileProperty;
	}

	public BorderConfig getBorderConfig()
	{
		return borderConfig;
	}

	public TranslucencyConfig getTranslucencyConfig()
	{
		return translucencyConfig;
	}

	public CacheSettings getCacheSettings()
	{
		return cacheSettings;
	}

	public FilterSetting getDisabledIconFilterSetting()
	{
		return disabledIconFilterSetting;
	}

	public FilterSetting getDisabledSelectedIconFilterSetting()
	{
		return disabledSelectedIconFilterSetting;
	}

	/**
	 * @return whether the Windows platform paints its own frame, <code>null</code> for the platform's default.
	 */
	public TriStateBooleanProperty getCustomFrameSetting()
	{
		return customFrameSetting;
	}

	/**
	 * @return whether the Windows platform extends the native frame into the client area, <code>null</code> to let it decide.
	 */
	public TriStateBooleanProperty getExtendFrameSetting()
	{
		return extendFrameSetting;
	}

	/**
	 * @return whether the Windows platform uses PNG window icons, <code>null</code> to let it decide.
	 */
	public TriStateBooleanProperty getUsePngIcon()
	{
		return usePngIcon;
	}

	/**
	 * @return whether the extended native features of the Windows platform are enabled.
	 */
	public CezanneConfigPropertyBoolean getExtendedFeatureSetting()
	{
		return extendedFeatureSetting;
	}

	/**
	 * @return how windows are laid out while the user resizes them.
	 */
	public ResizeModeSetting getResizeMode()
	{
		return resizeMode;
	}

	/**
	 * @return the window style flags applied in high contrast mode.
	 */
	public CezanneConfigPropertyBase getWindowStyleFlags()
	{
		return windowStyleFlags;
	}

	/**
	 * @return the window style flags applied while desktop composition is active.
	 */
	public CezanneConfigPropertyBase getDwmStyleFlags()
	{
		return dwmStyleFlags;
	}

	/**
	 * @return the window style flags applied with the classic theme.
	 */
	public CezanneConfigPropertyBase getBasicStyleFlags()
	{
		return basicStyleFlags;
	}

	/**
	 * @return the window style flags applied on Windows XP and 2000.
	 */
	public CezanneConfigPropertyBase getFallbackStyleFlags()
	{
		return fallbackStyleFlags;
	}

	/**
	 * @return the window style flags applied to every computed style.
	 */
	public CezanneConfigPropertyBase getGlobalStyleFlags()
	{
		return globalStyleFlags;
	}

	/**
	 * Whether a mouse event belongs to an accelerator gesture: the platform's
	 * menu shortcut modifier is held. Menus leave such presses, releases and
	 * clicks alone. Without a screen there is no such gesture.
	 * 
	 * @param event
	 *            The mouse event.
	 * @return whether the event is an accelerator event.
	 */
	public boolean isAcceleratorEvent(MouseEvent event)
	{
		// getMenuShortcutKeyMaskEx throws HeadlessException without a display, so the headless
		// case must return before it is called.
		if (event == null || GraphicsEnvironment.isHeadless())
		{
			return false;
		}
		final int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		// Every bit of the mask must be held, and other modifiers may be held as well. With a Ctrl
		// mask, Ctrl+Shift+click still counts as an accelerator event.
		return (event.getModifiersEx() & mask) == mask;
	}

	// Setting types --------------------------------------------------------------------

	/**
	 * Setting naming an image filter by its creator id; the value is the
	 * filter created by the {@link CezanneFactory}.
	 */
	public static class FilterSetting
		extends CezanneConfigProperty<String, Object>
	{
		public FilterSetting(CezanneProperty<String> property)
		{
			super(property);
		}

		@Override
		protected Object parseValue(String raw)
		{
			// A raw value that is not set yields no filter. Otherwise the creator id is passed to
			// the factory as it is, already trimmed by filterValue.
			return raw == null ? null : CezanneFactory.get().create(this, CezanneImageFilter.class, raw);
		}
	}

	/**
	 * Setting holding a locale tag whose component orientation is preferred.
	 */
	public static class OrientationSetting
		extends CezanneConfigPropertyBase
	{
		public OrientationSetting(CezanneProperty<String> property)
		{
			super(property);
		}

		/**
		 * @return the orientation of the configured locale, <code>null</code> if none is configured.
		 */
		public ComponentOrientation getOrientation()
		{
			final String tag = getValue();
			// The tag is read by Locale.forLanguageTag. For example, "ar" gives RIGHT_TO_LEFT and
			// "en-US" gives LEFT_TO_RIGHT.
			return tag == null ? null : ComponentOrientation.getOrientation(Locale.forLanguageTag(tag));
		}
	}

	/**
	 * Setting of the border assimilation: how far borders of other look and
	 * feels are painted with the styles of this one.
	 */
	public static class BorderConfig
		extends CezanneConfigPropertyBase
	{
		/** The levels of border assimilation. */
		public enum Level
		{
			/** Borders are painted as they are. */
			Off,
			/** Non-empty borders are painted as they are. */
			Medium,
			/** All borders are painted with the styles. */
			Aggressive
		}

		public BorderConfig(CezanneProperty<String> property)
		{
			super(property);
		}

		/**
		 * @return the configured level (names compared ignoring case), {@link Level#Off} if none or unknown.
		 */
		public Level getLevel()
		{
			final String name = getValue();
			for (Level level : Level.values())
			{
				// equalsIgnoreCase(null) is false, so no value ends at Off, just like an unknown
				// name. "medium" gives Medium.
				if (level.name().equalsIgnoreCase(name))
				{
					return level;
				}
			}
			return Level.Off;
		}
	}

	/**
	 * Tristate setting overriding whether per pixel translucency is supported.
	 */
	public static class TranslucencyConfig
		extends TriStateBooleanProperty
	{
		public TranslucencyConfig(CezanneProperty<String> property)
		{
			super(property);
		}

		/**
		 * @return whether per pixel translucency is supported, <code>null</code> to ask the platform.
		 */
		public Boolean getPerPixelTranslucency()
		{
			return getValue();
		}
	}

	/**
	 * Setting of the directory of the persistent cache.
	 */
	public static class CacheSettings
		extends CezanneConfigPropertyBase
	{
		public CacheSettings(CezanneProperty<String> property)
		{
			super(property);
		}

		/**
		 * @return the cache directory, <code>null</code> if no persistent cache is configured.
		 */
		public String getDirectory()
		{
			return getValue();
		}
	}

	/**
	 * How the Windows platform lays out a window while the user resizes it
	 * (without dynamic layout and extended frame).
	 */
	public enum ResizeMode
	{
		/** Nothing is done while resizing. */
		Legacy,
		/** The window is laid out and repainted at each size. */
		AlwaysDynamic,
		/** A snapshot of the root pane is shown until the resize ends, unless an overlay is present. */
		MinimalisticWhileNotDynamic
	}

	/**
	 * Setting naming a {@link ResizeMode} (names compared ignoring case); unknown names yield <code>null</code>.
	 */
	public static class ResizeModeSetting
		extends CezanneConfigProperty<String, ResizeMode>
	{
		public ResizeModeSetting(CezanneProperty<String> property)
		{
			super(property);
		}

		@Override
		protected ResizeMode parseValue(String raw)
		{
			for (ResizeMode mode : ResizeMode.values())
			{
				// Unlike BorderConfig there is no fallback here. Both null, which reaches this
				// method through initialValue, and an unknown name give null.
				if (mode.name().equalsIgnoreCase(raw))
				{
					return mode;
				}
			}
			return null;
		}
	}
}
