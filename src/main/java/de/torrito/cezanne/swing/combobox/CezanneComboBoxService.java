package de.torrito.cezanne.swing.combobox;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezanneComboBoxUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;

/**
 * Default combo box service - extension point to style the components a {@link CezanneComboBoxUI}
 * paints the current value with and edits it in. A look and feel registers its own service with the
 * {@link de.torrito.cezanne.util.CezanneFactory}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComboBoxService implements CezanneMarker {

	/**
	 * Styles the renderer component before it paints the current value. The default does nothing.
	 *
	 * @param ui the combo box UI
	 * @param renderComponent the renderer component
	 */
	@PrivateAPI
	public void styleRenderComponent(CezanneComboBoxUI ui, Component renderComponent) {
	}

	/**
	 * Styles the editor component when it is configured. The default does nothing.
	 *
	 * @param ui the combo box UI
	 * @param editComponent the editor component
	 */
	@PrivateAPI
	public void styleEditComponent(CezanneComboBoxUI ui, Component editComponent) {
	}
}
