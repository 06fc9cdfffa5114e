package de.torrito.cezanne.swing.table;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTableService implements CezanneMarker {

	/**
	 * Macht nicht viel
	 * 
	 * @param ui
	 * @param renderComponent
	 * @param selected
	 * @param focused
	 * @param rowIndex
	 * @param columnIndex
	 * @see #styleEditComponent
	 */
	@PrivateAPI
	public void styleRenderComponent( CezanneTableUI ui, Component renderComponent, boolean selected,
			boolean focused, int rowIndex, int columnIndex ) {
	}

	/**
	 * Macht nicht viel
	 * 
	 * @param ui
	 * @param editComponent
	 * @see #styleRenderComponent
	 */
	@PrivateAPI
	public void styleEditComponent( CezanneTableUI ui, Component editComponent ) {
	}
}
