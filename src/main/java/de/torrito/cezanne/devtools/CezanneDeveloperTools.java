/*
 * Installs developer hotkeys on a look and feel through two HotkeyDispatcher instances. The main
 * one starts active or inactive according to the config's hotkeys-active flag, can be toggled by a
 * typed sequence and has ctrl-wheel handling switched on. The theme one starts active and carries
 * the copy-version hotkey. A HotkeyPropertyBinding ties each hotkey to a string config property
 * and re-registers it in its dispatcher whenever the value is applied. uninstall detaches both
 * dispatchers, stops the theme designer and clears the look and feel.
 */
package de.torrito.cezanne.devtools;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.config.CezanneConfigPropertyBase;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.KeyboardFocusManager;

import javax.swing.Action;

/**
 * Add developer utilities for the CezanneLookAndFeel such as hotkeys or other
 * tools like CezanneThemeDesigner here.
 * 
 */
@API
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneDeveloperTools {

	/** The Logger. */
	protected static final CezanneLogger log = CezanneLogger.getLogger(CezanneDeveloperTools.class);

	/** The look and feel the tools are installed on. */
	protected CezanneLookAndFeel lookAndFeel;

	/** The hotkey dispatcher. */
	protected HotkeyDispatcher hotkeyDispatcher;

	/** The theme property dispatcher. */
	protected HotkeyDispatcher themeHotkeyDispatcher;

	/** The action to increase the scaling. */
	protected Action increaseScalingAction;

	/** The action to decrease the scaling. */
	protected Action decreaseScalingAction;

	private static final String secretSequence = "";

	/**
	 * Stores the look and feel before building the dispatchers, because both create methods reach
	 * its config through lookAndFeel.getConfig().
	 */
	public void install(final CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
		createHotkeyDispatcher();
		createThemeDispatcher();
	}

	public void uninstall() {
		disposeHotkeyDispatcher();
		disposeThemeDispatcher();
		stopThemeDesigner();
		lookAndFeel = null;
	}

	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public void createHotkeyDispatcher() {
		// The scaling actions become the wheel-up and wheel-down actions. In this class they stay
		// null unless a subclass sets them before install, and the dispatcher skips a null wheel
		// action.
		hotkeyDispatcher = new HotkeyDispatcher(lookAndFeel.getConfig().getHotkeysActive().isValue(), secretSequence, increaseScalingAction,
				decreaseScalingAction);
		hotkeyDispatcher.setWheelEnabled(true);
	}

	public void createThemeDispatcher() {
		// With a null sequence, evaluateSecretSequence returns false for every key, so typing
		// cannot toggle this dispatcher and it stays active until disposed.
		themeHotkeyDispatcher = new HotkeyDispatcher(true, null, increaseScalingAction, decreaseScalingAction);
		registerHotkey(themeHotkeyDispatcher, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_COPY_VERSION, new CopyVersionAction());
	}

	public void registerHotkey(final HotkeyDispatcher dispatcher, final CezanneStringProperty property, final Action action) {
		final HotkeyPropertyBinding binding = new HotkeyPropertyBinding(property, dispatcher, action);
		lookAndFeel.getConfig().register(binding);
		binding.refresh();
	}

	public void disposeHotkeyDispatcher() {
		if (hotkeyDispatcher != null) {
			hotkeyDispatcher.setActive(false);
			// setActive(false) only removes the wheel listener. The dispatcher's constructor also
			// added it as a key post-processor, which must be removed here, or it would keep
			// seeing key events, including the sequence that can reactivate it.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(hotkeyDispatcher);
			hotkeyDispatcher = null;
		}
	}

	public void disposeThemeDispatcher() {
		if (themeHotkeyDispatcher != null) {
			themeHotkeyDispatcher.setActive(false);
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(themeHotkeyDispatcher);
			themeHotkeyDispatcher = null;
		}
	}

	@API
	public HotkeyDispatcher getPrivateHotkeyDispatcher() {
		return hotkeyDispatcher;
	}

	@API
	public boolean startThemeDesigner() {
		return false;
	}

	@API
	public boolean stopThemeDesigner() {
		return false;
	}

	@API
	public <T, V extends T> void addCustomThemeProperty(final String name, final Class<T> type, final V defaultValue,
			final String description) {
		// noop
	}

	protected static class HotkeyPropertyBinding extends CezanneConfigPropertyBase {

		protected HotkeyDispatcher dispatcher;

		protected Action action;

		public HotkeyPropertyBinding(final CezanneProperty<String> property, final HotkeyDispatcher dispatcher, final Action action) {
			super(property);
			this.dispatcher = dispatcher;
			this.action = action;
		}

		@Override
		protected String filterValue(String str) {
			// A non-null value has each '+' turned into a space, so "ctrl+shift+F" becomes "ctrl
			// shift F", the space-separated form that KeyStroke.getKeyStroke(String) parses; null
			// passes through unchanged.
			if ((str = super.filterValue(str)) != null) {
				str = str.replace('+', ' ');
			}

			return str;
		}

		@Override
		protected void applyValue() {
			final String name = property.getName();
			// Removing by property name and copying keeps the original action when only the key
			// stroke changes. withKeyStrokeString returns a clone, so the old hotkey object is
			// left as it was.
			DevToolsHotkey hotkey = dispatcher.unregister(name);
			if (hotkey == null) {
				hotkey = new DevToolsHotkey(name, value, action);
			} else {
				hotkey = hotkey.withKeyStrokeString(value);
			}

			dispatcher.register(hotkey);
		}
	}
}
