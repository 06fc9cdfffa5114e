/*
 * Gives every CezanneExtension callback a default body, so subclasses override only the hooks they
 * need. The on... notifications do nothing, and the adjust... methods hand their argument back
 * unchanged. getName reports the runtime class's simple name. getVersionInfo has no default and
 * throws UnsupportedOperationException.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.theme.xml.CezanneXMLThemeParserHandler;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.util.integrated.CodeGroup;

/**
 * Bildet alle Callback des {@link CezanneExtension}-Interface ab.
 */
@CodeGroup("cezanne-core")
public abstract class CezanneExtensionAdapter implements CezanneExtension {
    /**
     * @return The simple name of the extension's class.
     */
    @Override
    public String getName() {
        // Uses the runtime class, so a subclass named MyExtension reports "MyExtension" without
        // overriding this.
        return getClass().getSimpleName();
    }

    /**
     * Extensions report their version through {@link #getReleaseVersion()}.
     */
    @Override
    public ProductVersion getVersionInfo() {
        // Any caller asking an adapter-based extension for this fails here unless the subclass
        // overrides the method.
        throw new UnsupportedOperationException();
    }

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
        // Returning the argument itself leaves the state format as it was, so this hook is a
        // pass-through by default.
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
        // Same pass-through as adjustStateFormat: the given region store is returned as is.
        return regionStore;
    }
}
