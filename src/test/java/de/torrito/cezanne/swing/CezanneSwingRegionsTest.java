/*
 * Registers three Swing regions in a store and checks that components map to their region by UI
 * class ID and that a region can be found by name.
 */
package de.torrito.cezanne.swing;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneRegionStore;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JToolTip;

import org.junit.jupiter.api.Test;

/**
 * Region lookup of Swing components in a region store.
 */
class CezanneSwingRegionsTest {
	
	@Test
	void componentsAreFoundByTheirUiClassId() {
		CezanneRegionStore store = new CezanneRegionStore();
		store.addAll(Arrays.<CezanneRegion>asList(CezanneSwingRegions.BUTTON, CezanneSwingRegions.TABBED_PANE,
				CezanneSwingRegions.TABBED_PANE_CONTENT));
		assertSame(CezanneSwingRegions.BUTTON, store.getRegionFor(new JButton()));
		assertSame(CezanneSwingRegions.TABBED_PANE, store.getRegionFor(new JTabbedPane()));
		// No tooltip region was added, so the lookup gives null rather than some other region.
		assertNull(store.getRegionFor(new JToolTip()));
		// The name lookup uses the lowercase name "tabbedpane".
		assertSame(CezanneSwingRegions.TABBED_PANE, store.findRegion("tabbedpane"));
	}
	
}
