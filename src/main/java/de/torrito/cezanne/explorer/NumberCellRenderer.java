/*
 * Cell renderer that formats Number values with the given NumberFormat before display and keeps
 * the flag coloring inherited from ExplorerCellRenderer.
 */
package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.text.NumberFormat;

@CodeGroup("cezanne-explorer")
public class NumberCellRenderer extends ExplorerCellRenderer {
	
	private static final long serialVersionUID = 1L;
	
	public NumberCellRenderer(NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}
	
	@Override
	public void setValue(Object value) {
		// Non-number values, null among them, and any value when the format is null, go to the
		// inherited setValue unchanged.
		if(numberFormat != null && value instanceof Number) {
			value = numberFormat.format(value);
		}
		
		super.setValue(value);
	}
	
	protected NumberFormat numberFormat;
	
}
