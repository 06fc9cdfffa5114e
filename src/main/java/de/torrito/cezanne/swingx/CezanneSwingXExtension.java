package de.torrito.cezanne.swingx;

import de.torrito.cezanne.CezanneExtensionAdapter;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegionStore;
import de.torrito.cezanne.swingx.ui.CezanneSwingXBusyLabelUI;
import de.torrito.cezanne.swingx.ui.CezanneSwingXDatePickerUI;
import de.torrito.cezanne.swingx.ui.CezanneSwingXErrorPaneUI;
import de.torrito.cezanne.swingx.ui.CezanneSwingXListUI;
import de.torrito.cezanne.swingx.ui.CezanneSwingXTaskPaneContainerUI;
import de.torrito.cezanne.swingx.ui.CezanneSwingXTaskPaneUI;
import de.torrito.cezanne.swingx.ui.CezanneTipOfTheDayUI;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.JXTipOfTheDay;

/**
 * The extension for the SwingX components: created (through {@code CreatorRegistrar}) where SwingX's classes load.
 * It adds the SwingX regions, their resolver and defaults, and puts the UIs of the SwingX support into the look and
 * feel's defaults, where SwingX's own add-ons then find them and add only what is missing.
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXExtension extends CezanneExtensionAdapter {

	/**
	 * The UI keys of the SwingX components and the UIs of the SwingX support that paint them.
	 */
	protected static final Object[][] UI_CLASSES = {
			{ JXTaskPane.uiClassID, CezanneSwingXTaskPaneUI.class },
			{ JXTaskPaneContainer.uiClassID, CezanneSwingXTaskPaneContainerUI.class },
			{ JXDatePicker.uiClassID, CezanneSwingXDatePickerUI.class },
			{ JXBusyLabel.uiClassID, CezanneSwingXBusyLabelUI.class },
			{ JXErrorPane.uiClassID, CezanneSwingXErrorPaneUI.class },
			{ JXList.uiClassID, CezanneSwingXListUI.class },
			{ JXTipOfTheDay.uiClassID, CezanneTipOfTheDayUI.class } };

	/**
	 * Creates the extension; fails where SwingX's classes do not load, so that the extension is left out.
	 */
	public CezanneSwingXExtension() {
		super();
		// Referencing the class forces SwingX to load. Without SwingX on the class path this
		// throws NoClassDefFoundError, so the extension is never created. getName() only makes the
		// reference a statement.
		JXTaskPane.class.getName();
	}

	/**
	 * @return The version of the SwingX jar, from its manifest; <code>null</code> if it has none.
	 */
	@Override
	public String getReleaseVersion() {
		// getPackage can return null, and getImplementationVersion is null when the manifest has
		// no such entry. Either case gives null.
		Package p = JXTaskPane.class.getPackage();
		return p == null ? null : p.getImplementationVersion();
	}

	@Override
	public CezanneRegionStore adjustRegionStore(CezanneLookAndFeel lookAndFeel, CezanneRegionStore regionStore) {
		// The resolver wraps the incoming store. The wrapper is returned, so it replaces that
		// store for the look and feel.
		CezanneRegionStore store = new CezanneSwingXComponentRegionResolver(regionStore);
		// Regions go into the wrapper, so the SwingX regions and the resolver are active together.
		store.addRegions(CezanneUtil.getRegionsForClass(CezanneSwingXRegions.class));
		return store;
	}

	@Override
	public void onUIDefaultsInit(CezanneUIDefaults uiDefaults) {
		// The defaults go into the inner store of the UI defaults, not into the CezanneUIDefaults
		// wrapper.
		new CezanneSwingXUiDefaultsProvider().registerDefaults(uiDefaults.getStore().getStore());
	}

	/**
	 * Puts the UIs of the SwingX support into the look and feel's defaults.
	 */
	@Override
	public void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel) {
		// These are the defaults of the installed look and feel, so the entries last until another
		// look and feel is installed.
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		for (Object[] entry : UI_CLASSES) {
			// Class names are stored, not Class objects; UIDefaults loads the UI class by name
			// when a component asks. An existing entry for the key is overwritten.
			defaults.put(entry[0], ((Class<?>) entry[1]).getName());
		}
	}
}
