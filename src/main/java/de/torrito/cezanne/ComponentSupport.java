package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;

/**
 * Support for global component operations of a look and feel: while
 * registered, desktop property changes update the component UIs, the popup
 * menu selection manager closes menus with the configured delay and focus
 * keys are post-processed.
 */
@CodeGroup("cezanne-core")
public class ComponentSupport {

	protected final CezanneLookAndFeel lookAndFeel;

	protected CezanneDesktopPropertyListener desktopPropertyListener;

	protected FocusKeyPostProcessor focusKeyPostProcessor;

	public ComponentSupport(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	/**
	 * Register the global listeners.
	 */
	public void register() {
		// Each register creates new listeners and overwrites the fields, so only the latest ones
		// can be removed. Pair every register with an unregister.
		desktopPropertyListener = new CezanneDesktopPropertyListener(lookAndFeel);
		desktopPropertyListener.register();
		PopupMenuSelectionManager.install(lookAndFeel.getConfig());
		focusKeyPostProcessor = new FocusKeyPostProcessor();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(focusKeyPostProcessor);
	}

	/**
	 * Unregister the global listeners.
	 */
	public void unregister() {
		// Listeners are removed in reverse order of registration. The null checks make unregister
		// harmless before register or when called twice, but the popup menu manager is uninstalled
		// every time.
		if (focusKeyPostProcessor != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(focusKeyPostProcessor);
			focusKeyPostProcessor = null;
		}
		PopupMenuSelectionManager.uninstall();
		if (desktopPropertyListener != null) {
			desktopPropertyListener.unregister();
			desktopPropertyListener = null;
		}
	}
}
