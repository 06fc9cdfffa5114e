package de.torrito.cezanne;

import de.torrito.cezanne.theme.xml.CezanneXMLThemeParserHandler;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

/**
 * An extension of a {@link CezanneLookAndFeel}, supporting the components of
 * a library (JIDE, SwingX, NetBeans, InfoNode, ...). Extensions are created
 * by the creators registered for this type at the {@code CezanneFactory} and
 * called back during the life of the look and feel.
 * {@link CezanneExtensionAdapter} implements all callbacks doing nothing.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneExtension {

	/**
	 * @return The name of this extension, also its id in theme conditions.
	 */
	String getName();

	/**
	 * @return The version of this extension.
	 */
	ProductVersion getVersionInfo();

	/**
	 * @return Version information of the supported library for diagnostic
	 *         reports, <code>null</code> if none.
	 */
	String getReleaseVersion();

	/**
	 * Called before a theme XML is parsed.
	 * 
	 * @param handler
	 *            The parser handler.
	 * @param theme
	 *            The theme being parsed.
	 */
	void onThemeXmlParse(CezanneXMLThemeParserHandler handler, String theme);

	/**
	 * Add the extension's states to the state format.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being set up.
	 * @param stateFormat
	 *            The state format so far.
	 * @return The state format to use from now on.
	 */
	CezanneStateFormat adjustStateFormat(CezanneLookAndFeel lookAndFeel, CezanneStateFormat stateFormat);

	/**
	 * Add the extension's regions to the region store.
	 * 
	 * @param lookAndFeel
	 *            The look and feel being set up.
	 * @param regionStore
	 *            The region store so far.
	 * @return The region store to use from now on.
	 */
	CezanneRegionStore adjustRegionStore(CezanneLookAndFeel lookAndFeel, CezanneRegionStore regionStore);

	/**
	 * Add the extension's defaults.
	 * 
	 * @param uiDefaults
	 *            The defaults being created.
	 */
	void onUIDefaultsInit(CezanneUIDefaults uiDefaults);

	/**
	 * Called when the look and feel is initialized.
	 * 
	 * @param lookAndFeel
	 *            The look and feel.
	 */
	void onLookAndFeelCreated(CezanneLookAndFeel lookAndFeel);

	/**
	 * Called after the look and feel was installed at the UIManager.
	 * 
	 * @param lookAndFeel
	 *            The look and feel.
	 */
	void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel);

	/**
	 * Called after the look and feel was replaced at the UIManager.
	 * 
	 * @param lookAndFeel
	 *            The look and feel.
	 */
	void onLookAndFeelUninstalled(CezanneLookAndFeel lookAndFeel);

	/**
	 * Called when the look and feel is uninitialized.
	 * 
	 * @param lookAndFeel
	 *            The look and feel.
	 */
	void onLookAndFeelDisposed(CezanneLookAndFeel lookAndFeel);
}
