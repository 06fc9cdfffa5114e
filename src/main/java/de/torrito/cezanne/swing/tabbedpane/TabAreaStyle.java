/*
 * Holds the style of a tabbed pane's tab area. Each install rereads the insets and the minimum and
 * maximum sizes; only a full install, not a scale-only one, also rereads the tab height.
 * clampWidth and clampHeight bound measured sizes by those limits, each bound being optional.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneTabArea;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTabbedPane;

@CodeGroup("cezanne-core")
public class TabAreaStyle extends SubRegionUIBase<CezanneTabbedPaneUI, JTabbedPane>
		implements CezannePropertiesTabbedPaneTabArea {
	protected Dimension minimumSize;
	protected Dimension maximumSize;
	protected Insets insets;
	protected int tabHeight;
	protected CezanneTabbedPaneTabUI tabUI;

	public TabAreaStyle(CezanneTabbedPaneUI ui, CezanneTabbedPaneTabUI tabUI) {
		super(ui, CezanneSwingRegions.TABBED_PANE_TAB_AREA);
		this.tabUI = tabUI;
	}

	@Override
	public void installStyle(CezanneContext<JTabbedPane> context, boolean initial, boolean onlyScale) {
		insets = context.getInsets(insets);
		minimumSize = MINIMUM_SIZE.get(context);
		maximumSize = MAXIMUM_SIZE.get(context);
		if (!onlyScale) {
			tabHeight = TAB_HEIGHT.get(context).intValue();
		}
	}

	public Insets getInsets() {
		return insets;
	}

	/**
	 * The minimum is applied before the maximum, so if the minimum exceeds the maximum, the
	 * maximum wins. With min 100 and max 80, a width of 50 becomes 100 and then 80. A null bound
	 * is skipped.
	 */
	public int clampWidth(int width) {
		if (minimumSize != null) {
			width = Math.max(width, minimumSize.width);
		}
		if (maximumSize != null) {
			width = Math.min(width, maximumSize.width);
		}
		return width;
	}

	public int clampHeight(int height) {
		if (minimumSize != null) {
			height = Math.max(height, minimumSize.height);
		}
		if (maximumSize != null) {
			height = Math.min(height, maximumSize.height);
		}
		return height;
	}

	public int getTabHeight() {
		return tabHeight;
	}
}
