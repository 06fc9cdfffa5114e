package de.torrito.cezanne.jide;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.plaf.vsnet.VsnetMetalUtils;
import com.jidesoft.swing.JideButton;

import de.torrito.cezanne.CezanneExtensionAdapter;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegionStore;
import de.torrito.cezanne.jide.ui.CezanneJideButtonUI;
import de.torrito.cezanne.jide.ui.CezanneJideDockingSidePaneUI;
import de.torrito.cezanne.jide.ui.CezanneJideGripperUI;
import de.torrito.cezanne.jide.ui.CezanneJidePopupUI;
import de.torrito.cezanne.jide.ui.CezanneJideRangeSliderUI;
import de.torrito.cezanne.jide.ui.CezanneJideSplitButtonUI;
import de.torrito.cezanne.jide.ui.CezanneJideTabbedPaneUI;
import de.torrito.cezanne.jide.ui.CezanneJideTableCellSpanUI;
import de.torrito.cezanne.jide.ui.CezanneJideTableHierarchicalUI;
import de.torrito.cezanne.jide.ui.CezanneJideTableJideUI;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The extension for JIDE's components: created by {@link CezanneJideExtensionProvider} (and registered by
 * {@code CreatorRegistrar}) where JIDE's classes load. It adds the JIDE regions and their defaults, and puts the
 * UIs of the JIDE support into the look and feel's defaults, before JIDE's own defaults fill in the rest.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide")
public class CezanneJideExtension extends CezanneExtensionAdapter {

	/** The key JIDE's UIs read their theme painter from. */
	protected static final String THEME_PAINTER_KEY = "Theme.painter";

	/**
	 * The UI keys of the JIDE components (jide-oss and the stand-ins of the commercial classes) and the UIs of the
	 * JIDE support that paint them.
	 */
	protected static final Object[][] UI_CLASSES = {
			{ "JideButtonUI", CezanneJideButtonUI.class },
			{ "JideSplitButtonUI", CezanneJideSplitButtonUI.class },
			{ "JideTabbedPaneUI", CezanneJideTabbedPaneUI.class },
			{ "GripperUI", CezanneJideGripperUI.class },
			{ "JidePopupUI", CezanneJidePopupUI.class },
			{ "RangeSliderUI", CezanneJideRangeSliderUI.class },
			{ "SidePaneUI", CezanneJideDockingSidePaneUI.class },
			{ "JideTableUI", CezanneJideTableJideUI.class },
			{ "CellSpanTableUI", CezanneJideTableCellSpanUI.class },
			{ "HierarchicalTableUI", CezanneJideTableHierarchicalUI.class }, };

	/**
	 * Creates the extension; fails where JIDE's classes do not load, so that the extension is left out.
	 */
	public CezanneJideExtension() {
		super();
		// Touching the class forces JIDE to load. Where it is absent this throws, and the
		// extension is not created.
		JideButton.class.getName();
	}

	/**
	 * @return The version of the jide-oss jar, from its manifest; <code>null</code> if it has none.
	 */
	@Override
	public String getReleaseVersion() {
		// A missing package or manifest entry gives null.
		Package p = JideButton.class.getPackage();
		return p == null ? null : p.getImplementationVersion();
	}

	@Override
	public CezanneRegionStore adjustRegionStore(CezanneLookAndFeel lookAndFeel, CezanneRegionStore regionStore) {
		// The resolver wraps the given store before the JIDE regions are added. The wrapper is
		// returned in place of the store passed in.
		CezanneRegionStore store = new JideRegionResolver(regionStore);
		store.addRegions(CezanneUtil.getRegionsForClass(JideRegions.class));
		return store;
	}

	@Override
	public void onUIDefaultsInit(CezanneUIDefaults uiDefaults) {
		// Writes into the value store beneath the UI defaults.
		new JideUiDefaultsProvider().installDefaults(uiDefaults.getStore().getStore());
	}

	/**
	 * Puts the UIs of the JIDE support into the look and feel's defaults, lets JIDE add its own defaults where
	 * none are there yet ({@link GuardedUiDefaults}), and wraps JIDE's theme painter.
	 */
	@Override
	public void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		// These keys overwrite any value already there. They come before JIDE's own defaults,
		// which the guarded wrapper adds only where no value exists.
		for (Object[] entry : UI_CLASSES) {
			defaults.put(entry[0], ((Class<?>) entry[1]).getName());
		}
		Object panelUI = defaults.get(CezanneJideUiFactoryPanel.UI_CLASS_ID);
		// Skipped when the factory is already installed, so it never becomes its own previous UI.
		if (!CezanneJideUiFactoryPanel.class.getName().equals(panelUI)) {
			CezanneJideUiFactoryPanel.setPreviousUI(panelUI);
			defaults.put(CezanneJideUiFactoryPanel.UI_CLASS_ID, CezanneJideUiFactoryPanel.class.getName());
		}

		/*
		 * JIDE's own defaults (fonts, colours, icons, painters, the UIs of the components this support leaves to
		 * JIDE), added only where no value is there. LookAndFeelFactory.installJideExtension(...) cannot be used:
		 * for a look and feel it does not know it tests for the Windows look and feel, which fails where the JDK
		 * has none. The VS.NET style on Metal colours is the one it chooses for the look and feels based on Swing's
		 * own.
		 */
		UIDefaults guarded = new GuardedUiDefaults(defaults);
		// Both calls go through the guarded wrapper, so the UIs and the panel factory put above
		// stay in place.
		VsnetMetalUtils.initComponentDefaults(guarded);
		VsnetMetalUtils.initClassDefaults(guarded);

		// JIDE may keep the painter per class loader: read it the way its UIs do
		Object painter = UIDefaultsLookup.get(THEME_PAINTER_KEY);
		// Values that are not theme painters are left alone. The second test keeps a repeated
		// install from wrapping the wrapper.
		if (painter instanceof ThemePainter && !(painter instanceof CezanneJideThemePainter)) {
			defaults.put(THEME_PAINTER_KEY, new CezanneJideThemePainter(this, (ThemePainter) painter));
		}
	}
}
