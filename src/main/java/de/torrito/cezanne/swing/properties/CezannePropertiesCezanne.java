package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Engine-wide settings of the look and feel (configuration properties and developer hotkeys).
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesCezanne {

	/**
	 * Whether the native platform support is enabled; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_PLATFORM_ENABLED = new CezanneStringProperty("cezanne.platformEnabled", "true");

	/**
	 * Whether the inverted native platform mode is enabled; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_INVERTED_PLATFORM_ENABLED = new CezanneStringProperty("cezanne.invertedPlatformEnabled", "false");

	/**
	 * Whether the native platform flag is set; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_PLATFORM_FLAG_ENABLED = new CezanneStringProperty("cezanne.platformFlagEnabled", "false");

	/**
	 * Whether the safe popup factory replaces the shared one; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_POPUP_FACTORY_ENABLED = new CezanneStringProperty("cezanne.popupFactoryEnabled", "true");

	/**
	 * Whether accelerated resource location is enabled; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_ACCELERATED_RESOURCE_LOCATION_ENABLED = new CezanneStringProperty("cezanne.acceleratedResourceLocationEnabled", "true");

	/**
	 * Integer flag of the engine; 0 (off) by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_INTEGER_FLAG = new CezanneStringProperty("cezanne.integerFlag", "0");

	/**
	 * Tristate dynamic layout setting; unset leaves the toolkit setting alone.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_DYNAMIC_LAYOUT = new CezanneStringProperty("cezanne.dynamicLayout", (String) null);

	/**
	 * Image type overrides of image purposes; none by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_IMAGE_TYPE_OVERRIDES = new CezanneStringProperty("cezanne.imageTypeOverrides", (String) null);

	/**
	 * Text antialiasing hint; unset uses the desktop hints.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_TEXT_ANTIALIASING_HINT = new CezanneStringProperty("cezanne.textAntialiasingHint", (String) null);

	/**
	 * Tristate aggressive optimizations for text field models; unset follows the global aggressive optimizations setting.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED = new CezanneStringProperty("cezanne.aggressiveOptiomizationsForTextfieldModelsEnabled", (String) null);

	/**
	 * Tristate aggressive optimizations for security checks; unset follows the global aggressive optimizations setting.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED = new CezanneStringProperty("cezanne.aggressiveOptiomizationsForSecurityEnabled", (String) null);

	/**
	 * Whether aggressive optimizations are enabled; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_ENABLED = new CezanneStringProperty("cezanne.aggressiveOptiomizationsEnabled", "false");

	/**
	 * Whether the image cache is enabled; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_IMAGE_CACHE_ENABLED = new CezanneStringProperty("cezanne.imageCacheEnabled", "true");

	/**
	 * Whether the look and feel supports window decorations; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_WINDOW_DECORATIONS_ENABLED = new CezanneStringProperty("cezanne.windowDecorationsEnabled", "true");

	/**
	 * Tristate override of the window opacity; unset keeps the opacity.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_OPACITY_OVERRIDE = new CezanneStringProperty("cezanne.opacityOverride", (String) null);

	/**
	 * Whether animated transitions are enabled; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_TRANSITIONS_ENABLED = new CezanneStringProperty("cezanne.transitionsEnabled", "true");

	/**
	 * Whether animated transitions are enabled on restricted platforms; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_RESTRICTED_PLATFORM_TRANSITIONS_ENABLED = new CezanneStringProperty("cezanne.restrictedPlatformTransitionsEnabled", "true");

	/**
	 * Whether the icons of Swing components are scaled; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_ICON_SCALING_ENABLED = new CezanneStringProperty("cezanne.iconScalingEnabled", "true");

	/**
	 * Whether windows are scaled by the scale of their screen; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_PER_SCREEN_SCALING_ENABLED = new CezanneStringProperty("cezanne.perScreenScalingEnabled", "false");

	/**
	 * Whether the developer hotkeys are active; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEYS_ACTIVE = new CezanneStringProperty("cezanne.hotkeysActive", "false");

	/**
	 * Whether decorated windows are kept on screen; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_KEEP_ON_SCREEN = new CezanneStringProperty("cezanne.keepOnScreen", "true");

	/**
	 * Whether the component orientation follows the locale; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_LOCALE_ORIENTATION_ENABLED = new CezanneStringProperty("cezanne.localeOrientationEnabled", "false");

	/**
	 * Component orientation forced on all components; unset keeps the components' own.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_ORIENTATION = new CezanneStringProperty("cezanne.orientation", (String) null);

	/**
	 * Whether invalid components are scaled when they are validated; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_SCALE_INVALID_COMPONENTS = new CezanneStringProperty("cezanne.scaleInvalidComponents", "false");

	/**
	 * Whether the volatile repaint buffer is disabled; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_VOLATILE_BUFFER_DISABLED = new CezanneStringProperty("cezanne.volatileBufferDisabled", "false");

	/**
	 * Whether the volatile repaint buffer is disabled on the native platform; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_VOLATILE_BUFFER_DISABLED_ON_PLATFORM = new CezanneStringProperty("cezanne.volatileBufferDisabledOnPlatform", "false");

	/**
	 * Filter making the disabled icons; unset uses the default filter.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_DISABLED_ICON_FILTER = new CezanneStringProperty("cezanne.disabledIconFilter", (String) null);

	/**
	 * Filter making the disabled selected icons; unset uses the default filter.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_DISABLED_SELECTED_ICON_FILTER = new CezanneStringProperty("cezanne.disabledSelectedIconFilter", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the copy version action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_COPY_VERSION = new CezanneStringProperty("cezanne.hotkeyCopyVersion", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the frame rate action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_FRAME_RATE = new CezanneStringProperty("cezanne.hotkeyFrameRate", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the root pane rate action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_ROOT_PANE_RATE = new CezanneStringProperty("cezanne.hotkeyRootPaneRate", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the frame resize rate action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_FRAME_RESIZE_RATE = new CezanneStringProperty("cezanne.hotkeyFrameResizeRate", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the frame rate matrix action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_FRAME_RATE_MATRIX = new CezanneStringProperty("cezanne.hotkeyFrameRateMatrix", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the increase global scaling action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_INCREASE_GLOBAL_SCALING = new CezanneStringProperty("cezanne.hotkeyIncreaseGlobalScaling", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the decrease global scaling action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_DECREASE_GLOBAL_SCALING = new CezanneStringProperty("cezanne.hotkeyDecreaseGlobalScaling", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the change log level action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_CHANGE_LOG_LEVEL = new CezanneStringProperty("cezanne.hotkeyChangeLogLevel", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the swing explorer action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_SWING_EXPLORER = new CezanneStringProperty("cezanne.hotkeySwingExplorer", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the change thread violation detection action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_CHANGE_THREAD_VIOLATION_DETECTION = new CezanneStringProperty("cezanne.hotkeyChangeThreadViolationDetection", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the theme designer gui action action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_THEME_DESIGNER_GUI_ACTION = new CezanneStringProperty("cezanne.hotkeyThemeDesignerGuiAction", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the cache info action action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_CACHE_INFO_ACTION = new CezanneStringProperty("cezanne.hotkeyCacheInfoAction", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the testapp remote build action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_TESTAPP_REMOTE_BUILD = new CezanneStringProperty("cezanne.hotkeyTestappRemoteBuild", (String) null);

	/**
	 * Developer hotkey (key stroke text) for the dump native create and destroy action; no hotkey by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_DUMP_NATIVE_CREATE_AND_DESTROY = new CezanneStringProperty("cezanne.hotkeyDumpNativeCreateAndDestroy", (String) null);

	/**
	 * Whether the layouts of containers are scaled; true by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_LAYOUT_SCALING_ENABLED = new CezanneStringProperty("cezanne.layoutScalingEnabled", "true");

	/**
	 * Mode of the logging of UIDefaults lookups; unset logs nothing.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_UIDEFAULTS_LOG_MODE = new CezanneStringProperty("cezanne.uidefaultsLogMode", (String) null);

	/**
	 * How far borders of other look and feels are painted with the styles ("Off", "Medium" or "Aggressive"); "Off" by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_BORDER_ASSIMILATION = new CezanneStringProperty("cezanne.borderAssimilation", "Off");

	/**
	 * Whether windows use per-pixel translucency; unset leaves it to the platform.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_PER_PIXEL_TRANSLUCENCY = new CezanneStringProperty("cezanne.perPixelTranslucency", (String) null);

	/**
	 * Directory of the persistent caches; unset keeps the caches in memory only.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_CACHE_DIRECTORY = new CezanneStringProperty("cezanne.cacheDirectory", (String) null);

	/**
	 * File the UIDefaults lookups are logged to; unset logs to the log.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_UIDEFAULTS_LOG_FILE = new CezanneStringProperty("cezanne.uidefaultsLogFile", (String) null);

	/**
	 * Whether the Windows platform paints its own (custom) frame; unset leaves it to the platform's decoration default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_CUSTOM_FRAME = new CezanneStringProperty("cezanne.customFrame", (String) null);

	/**
	 * Whether the Windows platform extends the native frame into the client area; unset leaves it to the platform.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_EXTEND_FRAME = new CezanneStringProperty("cezanne.extendFrame", (String) null);

	/**
	 * Whether the Windows platform uses PNG window icons; unset uses them unless the platform prefers the fallback.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_USE_PNG_ICON = new CezanneStringProperty("cezanne.usePngIcon", (String) null);

	/**
	 * Whether the extended native features of the Windows platform are enabled; false by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_EXTENDED_FEATURE_ENABLED = new CezanneStringProperty("cezanne.extendedFeatureEnabled", "false");

	/**
	 * How windows of the Windows platform are laid out while the user resizes them (a {@code CezanneConfig.ResizeMode} name); unset by default.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_RESIZE_MODE = new CezanneStringProperty("cezanne.resizeMode", (String) null);

	/**
	 * Window style flags the Windows platform applies in high contrast mode; unset computes the style.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_WINDOW_STYLE_FLAGS = new CezanneStringProperty("cezanne.windowStyleFlags", (String) null);

	/**
	 * Window style flags the Windows platform applies while desktop composition is active; unset computes the style.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_DWM_STYLE_FLAGS = new CezanneStringProperty("cezanne.dwmStyleFlags", (String) null);

	/**
	 * Window style flags the Windows platform applies with the classic theme; unset computes the style.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_BASIC_STYLE_FLAGS = new CezanneStringProperty("cezanne.basicStyleFlags", (String) null);

	/**
	 * Window style flags the Windows platform applies on Windows XP and 2000; unset computes the style.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_FALLBACK_STYLE_FLAGS = new CezanneStringProperty("cezanne.fallbackStyleFlags", (String) null);

	/**
	 * Window style flags the Windows platform applies to every computed style; unset applies none.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_GLOBAL_STYLE_FLAGS = new CezanneStringProperty("cezanne.globalStyleFlags", (String) null);

}
