/*
 * Styling hook for components added to a list's renderer pane; styleRenderComponent has an empty
 * body, so calls to it change nothing.
 */
package de.torrito.cezanne.swing.list;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezanneListUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneListService implements CezanneMarker {
	
	@PrivateAPI
	public void styleRenderComponent(CezanneListUI ui, Component renderComponent, int rowIndex) {
		
	}

}
