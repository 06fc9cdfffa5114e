/*
 * Holds the style of the tabbed pane's content region. On each style install it reads the region's
 * insets from the context into contentInsets, and getContentInsets hands that value to callers.
 * The nested Creator builds an instance bound to a given tabbed pane UI.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneContent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Insets;

import javax.swing.JTabbedPane;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneTabbedPaneContentUI extends SubRegionUIBase<CezanneTabbedPaneUI, JTabbedPane>
		implements CezannePropertiesTabbedPaneContent {
	/**
	 * The previous value is passed back into getInsets on every install. It stays null until
	 * installStyle has run once.
	 */
	protected Insets contentInsets;

	public CezanneTabbedPaneContentUI(CezanneTabbedPaneUI ui) {
		super(ui, CezanneSwingRegions.TABBED_PANE_CONTENT);
	}

	@Override
	public void installStyle(CezanneContext<JTabbedPane> context, boolean initial, boolean onlyScale) {
		contentInsets = context.getInsets(contentInsets);
	}

	public Insets getContentInsets() {
		return contentInsets;
	}

	@PrivateAPI
	public static class Creator {
		@PrivateAPI
		public CezanneTabbedPaneContentUI create(CezanneTabbedPaneUI ui) {
			return new CezanneTabbedPaneContentUI(ui);
		}
	}
}
