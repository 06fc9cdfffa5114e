package de.torrito.cezanne.swing.tableheader;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezanneTableHeaderUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;

/**
 * Hook for styling the render components of table header cells.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTableHeaderService implements CezanneMarker
{
	public CezanneTableHeaderService()
	{
	}

	/**
	 * Styles the render component of a table header cell. Does nothing by default.
	 */
	@PrivateAPI
	public void styleRenderComponent(CezanneTableHeaderUI ui, Component renderComponent, int columnIndex)
	{
	}
}
