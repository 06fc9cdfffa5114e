package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.util.integrated.CodeGroup;

/**
 * Base of the providers of default values of a set of regions: registers
 * each region's UI class under its Swing key in a {@link ValueStore} and lets
 * subclasses add the values of the region. Reflective {@link CallChain}s
 * evaluate methods of the provider.
 */
@CodeGroup("cezanne-core")
public abstract class CezanneDefaultsProviderBase {

	/** The defaults base, created on demand. */
	protected UiDefaultsBase uiDefaults;

	/**
	 * @return The defaults base, created on first use by
	 *         {@link #createDefaults()}.
	 */
	public UiDefaultsBase getUiDefaults() {
		if (uiDefaults == null) {
			// A null result isn't kept, so createDefaults runs again on every call until it
			// returns a base.
			uiDefaults = createDefaults();
		}
		return uiDefaults;
	}

	/**
	 * @return A new defaults base, <code>null</code> if none; by default the
	 *         one of {@link #createBaseDefaults()}.
	 */
	protected UiDefaultsBase createDefaults() {
		return createBaseDefaults();
	}

	/**
	 * @return A new defaults base, <code>null</code> if none.
	 */
	protected UiDefaultsBase createBaseDefaults() {
		return null;
	}

	/**
	 * Add the defaults of a region: its Cezanne UI class name under its Swing key, then
	 * the values added by {@link #registerRegionDefaults(ValueStore, CezanneRegion)}.
	 * 
	 * @param store
	 *            The store to add to.
	 * @param region
	 *            The region.
	 */
	protected void registerRegion(ValueStore store, CezanneRegion region) {
		// Skipped when either key is null; the region's other values are still added. The class
		// name goes in first, so registerRegionDefaults can replace it.
		if (region.getSwingKey() != null && region.getCezanneKey() != null) {
			store.put(region.getSwingKey(), region.getCezanneKey());
		}
		registerRegionDefaults(store, region);
	}

	/**
	 * Add the defaults of a region, as {@link #registerRegion(ValueStore, CezanneRegion)}.
	 * 
	 * @param store
	 *            The store to add to.
	 * @param region
	 *            The region.
	 */
	protected void addRegionDefaults(ValueStore store, CezanneRegion region) {
		// Goes through registerRegion, so an override of that method also changes what this adds.
		registerRegion(store, region);
	}

	/**
	 * Add the values of a region; by default those of
	 * {@link #populateRegion(ValueStore, CezanneRegion)}.
	 * 
	 * @param store
	 *            The store to add to.
	 * @param region
	 *            The region.
	 */
	protected void registerRegionDefaults(ValueStore store, CezanneRegion region) {
		// An override that doesn't call this method skips populateRegion.
		populateRegion(store, region);
	}

	/**
	 * Add the values of a region. Adds none by default.
	 * 
	 * @param store
	 *            The store to add to.
	 * @param region
	 *            The region.
	 */
	protected void populateRegion(ValueStore store, CezanneRegion region) {
	}

	/**
	 * Add a value.
	 * 
	 * @param store
	 *            The store to add to.
	 * @param key
	 *            The key.
	 * @param value
	 *            The value.
	 */
	protected void addDefault(ValueStore store, String key, Object value) {
		store.put(key, value);
	}

	/**
	 * Store the value of another key under a key.
	 * 
	 * @param store
	 *            The store.
	 * @param key
	 *            The key to add.
	 * @param existingKey
	 *            The key whose value is stored.
	 */
	protected void addAlias(ValueStore store, String key, String existingKey) {
		// The value is read once, at call time, so existingKey must be added before the alias.
		store.put(key, store.get(existingKey));
	}
}
