package de.torrito.cezanne.servoy;

import de.torrito.cezanne.CezanneExtensionAdapter;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.servoy.ui.CezanneServoySplitPaneUI;
import de.torrito.cezanne.swing.CezanneSplitPaneUI;
import de.torrito.cezanne.util.CezanneCoreServoyUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The extension for Servoy: created (through {@code CreatorRegistrar}) only where Servoy's split pane class
 * ({@link CezanneCoreServoyUtil#getSplitPaneClass()}) loads. While it is active, style tags are read the Servoy way
 * (see {@link CezanneCoreServoyUtil#isServoyExtensionActive}), and Servoy's split panes get the
 * {@link CezanneServoySplitPaneUI}: the extension puts {@link SplitPaneUiFactory} in front of the split pane UI
 * installed so far.
 */
@ReflectionTarget
@CodeGroup("cezanne-servoy")
public class CezanneServoyExtension extends CezanneExtensionAdapter {

	/** The UI key of split panes. */
	protected static final String SPLIT_PANE_UI = "SplitPaneUI";

	/**
	 * Creates the extension; fails where Servoy's split pane class does not load, so that the extension is left
	 * out.
	 */
	public CezanneServoyExtension() {
		super();
		// The exception message carries the type name of the split pane class that did not load.
		if (!CezanneCoreServoyUtil.getSplitPaneClass().isAvailable()) {
			throw new IllegalStateException(CezanneCoreServoyUtil.getSplitPaneClass().getTypeName());
		}
	}

	@Override
	public String getReleaseVersion() {
		return null;
	}

	/**
	 * Puts the split pane UI factory of the Servoy support in front of the installed split pane UI.
	 */
	@Override
	public void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		Object previous = defaults.get(SPLIT_PANE_UI);
		// If the factory is already set, the previous UI is kept. Overwriting it with the
		// factory's own name would make createUI delegate to itself without end.
		if (!SplitPaneUiFactory.class.getName().equals(previous)) {
			// The previous UI is recorded before the factory is set, so the factory has it from
			// its first call.
			SplitPaneUiFactory.previousUI = previous;
			defaults.put(SPLIT_PANE_UI, SplitPaneUiFactory.class.getName());
		}
	}

	/**
	 * The split pane UI factory: Servoy's split panes get the Servoy support's UI, other split panes the UI
	 * installed before.
	 */
	@ReflectionTarget
	public static class SplitPaneUiFactory {

		/** The split pane UI (class name or class) installed before this factory. */
		static volatile Object previousUI;

		@ReflectionTarget
		public static ComponentUI createUI(JComponent c) {
			// Servoy's split panes are checked first, before any previous UI.
			if (CezanneCoreServoyUtil.getSplitPaneClass().isInstance(c)) {
				return new CezanneServoySplitPaneUI();
			}
			Object previous = previousUI;
			// With no previous UI recorded, the Cezanne split pane UI is used.
			if (previous == null) {
				return CezanneSplitPaneUI.createUI(c);
			}
			// A fresh UIDefaults holding only the previous entry resolves it, as a class name or a
			// class, through its static createUI.
			UIDefaults defaults = new UIDefaults();
			defaults.put(SPLIT_PANE_UI, previous);
			return defaults.getUI(c);
		}
	}
}
