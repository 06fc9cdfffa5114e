/*
 * Picks the Cezanne region for a component by trying three renderer tests in a fixed order and
 * returning the region of the first match; a component matching none is resolved by the parent
 * store given to the constructor.
 */
package de.torrito.cezanne.swingx;

import de.torrito.cezanne.DelegatingRegionStore;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneRegionStore;
import de.torrito.cezanne.util.CezanneRendererUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Resolves SwingX components to their Cezanne regions, falling back to the parent store.
 * 
 */
@CodeGroup("cezanne-swingx")
public class CezanneSwingXComponentRegionResolver extends DelegatingRegionStore {

	public CezanneSwingXComponentRegionResolver(CezanneRegionStore parent) {

		super(parent);
	}

	@Override
	public CezanneRegion getRegionFor(JComponent c) {

		// Checked first, so a component that would also pass the later tests still gets the
		// renderer region.
		if (CezanneRendererUtil.isRendererComponent(c)) {
			return VersatileRegions.rendererRegion;
		}

		if (CezanneRendererUtil.isSecondaryRendererComponent(c)) {
			return VersatileRegions.secondaryRendererRegion;
		}

		if (CezanneRendererUtil.isSwingXRendererComponent(c)) {
			return CezanneSwingXRegions.primaryRegion;
		}

		return super.getRegionFor(c);

	}
}
