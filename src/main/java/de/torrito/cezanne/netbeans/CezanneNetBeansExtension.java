package de.torrito.cezanne.netbeans;

import de.torrito.cezanne.CezanneExtensionAdapter;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.netbeans.ui.CezanneNetBeansEditorTabDisplayerUI;
import de.torrito.cezanne.netbeans.ui.factory.CezanneNetBeansUiFactoryTabbedContainer;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.netbeans.swing.tabcontrol.TabbedContainer;

/**
 * The extension for NetBeans' tab control: created (through {@code CreatorRegistrar}) where its classes load. It
 * puts the UIs of the NetBeans support for tabbed containers and their editor tabs into the look and feel's
 * defaults.
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansExtension extends CezanneExtensionAdapter {

	/** The UI key of NetBeans' tabbed containers. */
	protected static final String TABBED_CONTAINER_UI = "TabbedContainerUI";

	/** The UI key of the tab displayers of NetBeans' editor tabs. */
	protected static final String EDITOR_TAB_DISPLAYER_UI = "EditorTabDisplayerUI";

	/**
	 * Creates the extension; fails where NetBeans' tab control does not load, so that the extension is left out.
	 */
	public CezanneNetBeansExtension() {
		super();
		// Touching the class forces it to load. Without NetBeans' tab control this fails with a
		// linkage error, and the extension is not created.
		TabbedContainer.class.getName();
	}

	/**
	 * @return The specification version of the tab control's jar; <code>null</code> if it has none.
	 */
	@Override
	public String getReleaseVersion() {
		// getPackage may return null when the class loader defines no package; then no version is
		// reported.
		Package p = TabbedContainer.class.getPackage();
		return p == null ? null : p.getSpecificationVersion();
	}

	/**
	 * Puts the UIs of the NetBeans support into the look and feel's defaults.
	 */
	@Override
	public void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel) {
		// The entries go into the installed look and feel's defaults, so another look and feel
		// drops them. They are class names, not instances, because Swing calls each class's
		// createUI per component.
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		defaults.put(TABBED_CONTAINER_UI, CezanneNetBeansUiFactoryTabbedContainer.class.getName());
		defaults.put(EDITOR_TAB_DISPLAYER_UI, CezanneNetBeansEditorTabDisplayerUI.class.getName());
	}
}
