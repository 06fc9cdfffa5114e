package de.torrito.cezanne;

import de.torrito.cezanne.theme.xml.CezanneXMLThemeParserHandler;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.util.integrated.CodeGroup;

/**
 * Bildet alle Callback des {@link CezanneExtension}-Interface ab.
 */
@CodeGroup("cezanne-core")
public abstract class CezanneExtensionAdapter implements CezanneExtension {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onThemeXmlParse(CezanneXMLThemeParserHandler handler, String theme) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneStateFormat adjustStateFormat(CezanneLookAndFeel lookAndFeel, CezanneStateFormat stateForm) {
        return stateForm;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUIDefaultsInit(CezanneUIDefaults uiDefaults) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLookAndFeelCreated(CezanneLookAndFeel lookAndFeel) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLookAndFeelInstalled(CezanneLookAndFeel lookAndFeel) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLookAndFeelUninstalled(CezanneLookAndFeel lookAndFeel) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLookAndFeelDisposed(CezanneLookAndFeel lookAndFeel) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneRegionStore adjustRegionStore(CezanneLookAndFeel lookAndFeel, CezanneRegionStore regionStore) {
        return regionStore;
    }
}
