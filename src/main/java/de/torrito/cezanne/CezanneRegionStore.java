package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Holds the known regions by name and finds the region of a component by its UI class id.
 */
@CodeGroup("cezanne-core")
public class CezanneRegionStore {
	
	/**
	 * Both maps are guarded by the monitor of regions. Their insertion order is the order of
	 * getRegions and of the fallback scan in findRegion.
	 */
	protected final Map<String, CezanneRegion> regions = new LinkedHashMap<String, CezanneRegion>();
	protected final Map<String, CezanneRegion> bySwingKey = new LinkedHashMap<String, CezanneRegion>();
	
	/**
	 * Adds a region under its key.
	 */
	public void add(CezanneRegion region) {
		put(region.getKey(), region);
	}
	
	public void addAll(Collection<CezanneRegion> regions) {
		for (CezanneRegion region : regions) {
			add(region);
		}
	}
	
	public void addRegions(List<CezanneRegion> regions) {
		addAll(regions);
	}
	
	/**
	 * Stores a region under a name; a region with a Swing key is also found for components of that UI class id.
	 */
	public void put(String regionName, CezanneRegion region) {
		synchronized (regions) {
			regions.put(regionName, region);
			// The first region added for a UI class id keeps it. A later region with the same
			// Swing key does not take it over; only replace re-binds it.
			if (region.getSwingKey() != null && !bySwingKey.containsKey(region.getSwingKey())) {
				bySwingKey.put(region.getSwingKey(), region);
			}
		}
	}
	
	/**
	 * Replaces the region stored under a name by another one, also for its UI class id.
	 */
	public void replace(String oldRegionName, CezanneRegion newRegion) {
		synchronized (regions) {
			CezanneRegion old = regions.get(oldRegionName);
			// Only the old region's UI class id is re-bound. The new region's own Swing key is not
			// registered, and nothing is when no region was stored under the name.
			regions.put(oldRegionName, newRegion);
			if (old != null && old.getSwingKey() != null) {
				bySwingKey.put(old.getSwingKey(), newRegion);
			}
		}
	}
	
	public void setRegion(String name, CezanneRegion region) {
		put(name, region);
	}
	
	public Collection<CezanneRegion> getRegions() {
		synchronized (regions) {
			// This is a snapshot, so later additions are not reflected in it.
			return Collections.unmodifiableList(new ArrayList<CezanneRegion>(regions.values()));
		}
	}
	
	/**
	 * @return the region for the UI class id of the component, or null
	 */
	public CezanneRegion getRegionFor(JComponent component) {
		if (component == null) {
			return null;
		}
		synchronized (regions) {
			return bySwingKey.get(component.getUIClassID());
		}
	}
	
	/**
	 * @return the region stored under exactly this name, or null
	 */
	public CezanneRegion getRegionNamed(String name) {
		synchronized (regions) {
			return regions.get(name);
		}
	}
	
	public CezanneRegion getRegion(String name) {
		return getRegionNamed(name);
	}
	
	/**
	 * @return the region stored under the name, else the one whose name, key or UI class id equals it ignoring case, or null
	 */
	public CezanneRegion findRegion(String name) {
		// Returning here keeps a null name from reaching equalsIgnoreCase.
		if (name == null) {
			return null;
		}
		synchronized (regions) {
			CezanneRegion region = regions.get(name);
			if (region != null) {
				return region;
			}
			// The scan runs in insertion order, so when several regions match ignoring case, the
			// first one added wins.
			for (CezanneRegion candidate : regions.values()) {
				if (name.equalsIgnoreCase(candidate.getName()) || name.equalsIgnoreCase(candidate.getKey())
						|| name.equalsIgnoreCase(candidate.getSwingKey())) {
					return candidate;
				}
			}
		}
		return null;
	}
	
}
