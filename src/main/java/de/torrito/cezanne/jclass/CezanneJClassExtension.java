package de.torrito.cezanne.jclass;

import com.klg.jclass.util.calendar.JCDateChooser;

import de.torrito.cezanne.CezanneExtensionAdapter;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.jclass.ui.factory.CezanneJClassUiFactoryPanel;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.UiSupportCheck;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The extension for JClass's date chooser: created (through {@code CreatorRegistrar}) where JClass's classes load.
 * Date choosers are panels: the extension puts {@link PanelUiFactory} in front of the panel UI installed so far,
 * which gives date choosers the UI of {@link CezanneJClassUiFactoryPanel} and all other panels the previous one.
 */
@ReflectionTarget
@CodeGroup("cezanne-jclass")
public class CezanneJClassExtension extends CezanneExtensionAdapter {

	/** The UI key of panels. */
	protected static final String PANEL_UI = "PanelUI";

	/**
	 * Creates the extension; fails where JClass's classes do not load, so that the extension is left out.
	 */
	public CezanneJClassExtension() {
		super();
		// Touching the class forces it to load. Where JClass is absent this throws, and the
		// extension is not created.
		JCDateChooser.class.getName();
	}

	@Override
	public String getReleaseVersion() {
		// A missing package or manifest entry gives null.
		Package p = JCDateChooser.class.getPackage();
		return p == null ? null : p.getImplementationVersion();
	}

	/**
	 * Puts the panel UI factory of the JClass support in front of the installed panel UI.
	 */
	@Override
	public void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		Object previous = defaults.get(PANEL_UI);
		// Skipped when the factory is already installed, so reinstalling never records the factory
		// as its own previous UI.
		if (!PanelUiFactory.class.getName().equals(previous)) {
			PanelUiFactory.previousUI = previous;
			defaults.put(PANEL_UI, PanelUiFactory.class.getName());
		}
	}

	/**
	 * The panel UI factory: date choosers get the JClass support's UI, other panels the UI installed before.
	 */
	@ReflectionTarget
	public static class PanelUiFactory {

		/** The panel UI (class name or class) installed before this factory. */
		static volatile Object previousUI;

		@ReflectionTarget
		public static ComponentUI createUI(JComponent c) {
			// Date choosers are tested first, so they never reach the previous UI.
			if (UiSupportCheck.isDateChooser(c)) {
				return CezanneJClassUiFactoryPanel.createUI(c);
			}
			Object previous = previousUI;
			// Where nothing was recorded, the engine's own panel UI is used.
			if (previous == null) {
				return CezannePanelUI.createUI(c);
			}
			// A fresh UIDefaults resolves the stored class name or class without changing the
			// installed defaults.
			UIDefaults defaults = new UIDefaults();
			defaults.put(PANEL_UI, previous);
			return defaults.getUI(c);
		}
	}
}
