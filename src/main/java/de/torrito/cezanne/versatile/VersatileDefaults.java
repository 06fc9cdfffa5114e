package de.torrito.cezanne.versatile;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.uidefaults.CezanneDefaultsProviderBase;
import de.torrito.cezanne.uidefaults.StyleSelector;
import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.cezanne.uidefaults.ValueStore;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * The defaults of the versatile components: the Cezanne UI classes of the
 * {@link VersatileRegions}.
 */
@CodeGroup("cezanne-core")
public class VersatileDefaults extends CezanneDefaultsProviderBase {

	/**
	 * Add the defaults of all versatile regions.
	 * 
	 * @param store
	 *            The store to add to.
	 */
	public void addTo(ValueStore store) {
		// Adds defaults for each region that getRegionsForClass finds in VersatileRegions.
		for (CezanneRegion region : CezanneUtil.getRegionsForClass(VersatileRegions.class)) {
			addRegionDefaults(store, region);
		}
	}

	/**
	 * The main map of collapsible panes, evaluated by call chains.
	 * 
	 * @param selector
	 *            The selector being resolved.
	 * @return The values of collapsible panes.
	 */
	@ReflectionTarget
	public ValueStore createMainMapCollapsiblePane(StyleSelector selector) {
		// Looked up through reflection, so its name and signature must stay as they are. The store
		// is empty: the main map adds no values of its own.
		return new ValueStore();
	}

	@Override
	protected UiDefaultsBase createBaseDefaults() {
		// There are no base defaults.
		return null;
	}

	/**
	 * Adds nothing to a region.
	 */
	@Override
	protected void populateRegion(ValueStore store, CezanneRegion region) {
	}
}
