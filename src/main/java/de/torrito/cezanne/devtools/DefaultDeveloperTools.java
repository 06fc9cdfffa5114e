/*
 * Concrete developer tools: the constructor supplies the ui-scale actions, and the main dispatcher
 * gets a fixed set of diagnostic hotkeys. The theme designer and the theme settings are created on
 * first use and then reused. addCustomThemeProperty puts a color default into the UIManager's
 * look-and-feel defaults and records a matching entry in the theme settings. Those settings are
 * loaded from a classpath resource named by the product id and wrapped in a fresh child node.
 */
package de.torrito.cezanne.devtools;

import de.torrito.cezanne.ProductProperties;
import de.torrito.cezanne.color.CezanneColorRegular;
import de.torrito.cezanne.devtools.action.CacheInfoAction;
import de.torrito.cezanne.devtools.action.ChangeLogLevelAction;
import de.torrito.cezanne.devtools.action.ChangeThreadViolationDetectionAction;
import de.torrito.cezanne.devtools.action.DumpNativeCreateAndDestroyAction;
import de.torrito.cezanne.devtools.action.FrameRateAction;
import de.torrito.cezanne.devtools.action.ResizeFrameRateAction;
import de.torrito.cezanne.devtools.action.OpenSwingExplorerAction;
import de.torrito.cezanne.devtools.action.OpenThemeDesignerAction;
import de.torrito.cezanne.devtools.action.RepaintHeatmapAction;
import de.torrito.cezanne.devtools.action.RootPaneFrameRateAction;
import de.torrito.cezanne.devtools.action.TestAppRemoteBuildAction;
import de.torrito.cezanne.devtools.action.UiScaleAction;
import de.torrito.cezanne.devtools.action.UiScaleDownAction;
import de.torrito.cezanne.devtools.theme.designer.CezanneThemeDesigner;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

@ReflectionTarget
@CodeGroup("cezanne-devtools")
public class DefaultDeveloperTools extends CezanneDeveloperTools {

	/** The theme designer, created on first use. */
	protected CezanneThemeDesigner themeDesigner;

	/** The theme settings, loaded on first use. */
	protected TreeNode themeSettings;

	/**
	 * Constructs a new {@code DefaultDeveloperTools} object.
	 */
	public DefaultDeveloperTools() {
		// Set here so the actions exist before install runs createHotkeyDispatcher and
		// createThemeDispatcher, which pass them to each dispatcher as its wheel-up and wheel-down
		// actions.
		super();
		increaseScalingAction = new UiScaleAction();
		decreaseScalingAction = new UiScaleDownAction();
	}

	@Override
	public void createHotkeyDispatcher() {
		// super creates and assigns hotkeyDispatcher, which every registerHotkey call below needs,
		// so it must come first.
		super.createHotkeyDispatcher();

		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_FRAME_RATE, new FrameRateAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_ROOT_PANE_RATE,
				new RootPaneFrameRateAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_FRAME_RESIZE_RATE,
				new ResizeFrameRateAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_FRAME_RATE_MATRIX,
				new RepaintHeatmapAction());

		// Each scaling hotkey is registered only when its field is set; this class's constructor
		// sets both.
		if (increaseScalingAction != null) {
			registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_INCREASE_GLOBAL_SCALING, new UiScaleAction());
		}

		if (decreaseScalingAction != null) {
			registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_DECREASE_GLOBAL_SCALING,
					decreaseScalingAction);
		}

		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_CHANGE_LOG_LEVEL, new ChangeLogLevelAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_SWING_EXPLORER,
				new OpenSwingExplorerAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_CHANGE_THREAD_VIOLATION_DETECTION,
				new ChangeThreadViolationDetectionAction(this));
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_THEME_DESIGNER_GUI_ACTION,
				new OpenThemeDesignerAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_CACHE_INFO_ACTION, new CacheInfoAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_TESTAPP_REMOTE_BUILD,
				new TestAppRemoteBuildAction());
		registerHotkey(hotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_DUMP_NATIVE_CREATE_AND_DESTROY,
				new DumpNativeCreateAndDestroyAction());
	}

	protected CezanneThemeDesigner getThemeDesigner() {
		// One designer is created on first use and kept, so start and stop act on the same
		// instance.
		if (themeDesigner == null) {
			themeDesigner = new CezanneThemeDesigner(this);
		}

		return themeDesigner;
	}

	@Override
	public boolean startThemeDesigner() {
		final CezanneThemeDesigner designer = getThemeDesigner();

		// An open designer is closed and then opened again; otherwise it is just opened, and
		// either way the method returns true.
		if (designer.isOpen()) {
			designer.close();
		}

		designer.open();

		return true;
	}

	@Override
	public boolean stopThemeDesigner() {
		// Returns false without creating a designer when none exists yet or when it is not open.
		if ((themeDesigner == null) || !themeDesigner.isOpen()) {
			return false;
		}

		themeDesigner.close();

		return true;
	}

	@Override
	public <T, V extends T> void addCustomThemeProperty(final String name, final Class<T> type, final V defaultValue,
			final String description) {
		final UIDefaults lookAndFeelDefaults = UIManager.getLookAndFeelDefaults();
		// Only Color is accepted; any other type throws IllegalArgumentException before the
		// defaults or the settings change. An existing default under the name is kept, so a second
		// call does not overwrite it.
		if (type == Color.class) {
			if (lookAndFeelDefaults.get(name) == null) {
				lookAndFeelDefaults.put(name, new CezanneColorRegular((Color) defaultValue));
			}
		} else {
			throw new IllegalArgumentException(messages[1] + type.getName());
		}

		final TreeNode settings = getThemeSettings();
		final TreeNode.Setting setting = new TreeNode.Setting(0, true, name, type.getName(), true, description);
		// Each call adds a new Setting to the children of the settings node.
		settings.getChildren().add(setting);
	}

	/**
	 * Either gets the already loaded theme settings or loads them.
	 * 
	 * @return The theme settings.
	 */
	public TreeNode getThemeSettings() {
		// If loading returns null because there are no product properties, the field stays null
		// and loading is tried again on the next call.
		if (themeSettings == null) {
			themeSettings = loadThemeSettings(lookAndFeel.getProductProperties());
		}

		return themeSettings;
	}

	/**
	 * Loads the theme settings from the classpath if the path is defined by the
	 * current product configuration.
	 * 
	 * @param context
	 *            The current product configuration
	 * @return <code>null</code> if no product configuration is given, else new
	 *         settings whose parent are the settings loaded from the
	 *         configuration file, or new empty settings if the path is not
	 *         defined or nothing could be loaded.
	 */
	protected TreeNode loadThemeSettings(final ProductProperties context) {
		if (context == null) {
			return null;
		}

		TreeNode defaultSettings = null;
		// The product id serves as the classpath resource path.
		final String path = context.getProductId();
		if (path != null) {
			try {
				// Any exception while reading is logged and leaves defaultSettings null, so the
				// empty fallback below is used.
				defaultSettings = ThemeSettingsReader.getInstance().read(CezanneClassLoader.getClassLoader().getResource(path));
			} catch (final Exception e) {
				log.warn(this, messages[0], e);
			}
		}

		if (defaultSettings == null) {
			defaultSettings = new TreeNode();
		}

		// Returning a new empty node whose parent holds the loaded settings keeps entries added
		// later apart from the loaded defaults.
		final TreeNode settings = new TreeNode();
		settings.setParent(defaultSettings);
		return settings;
	}

	static {
		// The blank final array is assigned exactly once here, ahead of its declaration in the
		// text, which Java permits for an assignment by simple name.
		final String[] messages2 = new String[2];
		messages2[0] = "";
		messages2[1] = "";
		messages = messages2;
	}

	private static final String[] messages;
}
