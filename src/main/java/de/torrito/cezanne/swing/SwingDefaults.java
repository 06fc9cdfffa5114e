package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.uidefaults.CezanneDefaultsProviderBase;
import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.cezanne.uidefaults.ValueStore;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

/**
 * The defaults of the Swing components: the Cezanne UI classes of the
 * {@link CezanneSwingRegions}.
 */
@CodeGroup("cezanne-core")
public class SwingDefaults extends CezanneDefaultsProviderBase {

	/**
	 * Add the defaults of all Swing regions.
	 * 
	 * @param store
	 *            The store to add to.
	 */
	public void addTo(ValueStore store) {
		// Every region declared in CezanneSwingRegions gets its defaults added.
		for (CezanneRegion region : CezanneUtil.getRegionsForClass(CezanneSwingRegions.class)) {
			addRegionDefaults(store, region);
		}
	}

	@Override
	protected UiDefaultsBase createBaseDefaults() {
		// Null: these defaults build on no base defaults.
		return null;
	}

	@Override
	protected void populateRegion(ValueStore store, CezanneRegion region) {
	}
}
