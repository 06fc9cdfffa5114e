package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;

/**
 * Paints the tabs of a {@link CezanneTabbedPaneUI}, one after the other: while a tab is painted, the
 * index of the tab and of its run are known to the style's conditions, and the state of the tab
 * (selected, rollover, disabled, focused) is the state of the region.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneTabUI extends SubRegionUIBase<CezanneTabbedPaneUI, JTabbedPane>
		implements CezannePropertiesTabbedPaneTab {

	/** The region of the tabs of tabbed panes. */
	public static final CezanneRegion REGION = CezanneSwingRegions.TABBED_PANE.subRegion("Tab");

	/**
	 * -1 whenever no tab is being painted; the style's conditions see a real index only during
	 * paintTab.
	 */
	protected int paintingTabIndex = -1;

	protected int paintingTabRunIndex = -1;

	protected Insets tabInsets;

	public CezanneTabbedPaneTabUI(CezanneTabbedPaneUI ui) {
		super(ui, REGION);
	}

	@Override
	public void installStyle(CezanneContext<JTabbedPane> context, boolean initial, boolean onlyScale) {
		// The previous insets are handed in; the result may be null, as getTabInsets allows.
		tabInsets = context.getInsets(tabInsets);
	}

	/** @return the insets of the style around the label of a tab, or <code>null</code> */
	public Insets getTabInsets() {
		return tabInsets;
	}

	/** @return the index of the tab being painted, or -1 */
	public int getPaintingTabIndex() {
		return paintingTabIndex;
	}

	/** @return the index of the run of the tab being painted, or -1 */
	public int getPaintingTabRunIndex() {
		return paintingTabRunIndex;
	}

	/**
	 * Paints the background of a tab.
	 *
	 * @param g the graphics
	 * @param tabIndex the index of the tab
	 * @param runIndex the index of the run the tab lies in
	 * @param bounds the bounds of the tab
	 * @param state the state bits of the tab
	 */
	public void paintTab(Graphics g, int tabIndex, int runIndex, Rectangle bounds, int state) {
		paintingTabIndex = tabIndex;
		paintingTabRunIndex = runIndex;
		// The indices are set before painting, and both the region state and the indices are reset
		// in finally, so a paint that throws leaves no tab looking current to later paints.
		try {
			setRegionState(state);
			setRegionBounds(bounds.x, bounds.y, bounds.width, bounds.height);
			paintRegion(g);
		} finally {
			clearRegionState();
			paintingTabIndex = -1;
			paintingTabRunIndex = -1;
		}
	}
}
