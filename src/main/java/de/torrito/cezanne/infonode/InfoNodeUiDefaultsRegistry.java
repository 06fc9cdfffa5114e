/*
 * Supplies the base defaults for the docking regions, picking the alternative subtype when the
 * platform reports itself alternative, and runs every marker region through registration into a
 * value store.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.uidefaults.CezanneDefaultsProviderBase;
import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.cezanne.uidefaults.ValueStore;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-infonode")
public class InfoNodeUiDefaultsRegistry extends CezanneDefaultsProviderBase {

    @Override
    protected UiDefaultsBase createBaseDefaults() {
        if (PlatformUtil.getInstance().isAlternative())
            return new InfoNodeDefaultsAlt();
        return new InfoNodeDefaults();
    }

    public void registerDefaults(final ValueStore store) {
        // Each region goes through the base class's registerRegion; populateRegion here adds no
        // values of its own.
        for (final CezanneRegion region : CezanneUtil.getRegionsForClass(InfoNodeMarker.class)) {
            registerRegion(store, region);
        }
    }

    @Override
    protected void populateRegion(final ValueStore store, final CezanneRegion region) {
    }

}
