package de.torrito.cezanne.swing.tree;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezanneTreeUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;

/**
 * Default tree service - extension point to style the components a {@link CezanneTreeUI} paints its
 * rows with.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTreeService implements CezanneMarker {

	/**
	 * Styles the renderer component of a row before it is painted. The default does nothing.
	 *
	 * @param ui the tree UI
	 * @param renderComponent the renderer component
	 * @param rowIndex the row
	 */
	@PrivateAPI
	public void styleRenderComponent(CezanneTreeUI ui, Component renderComponent, int rowIndex) {
	}
}
