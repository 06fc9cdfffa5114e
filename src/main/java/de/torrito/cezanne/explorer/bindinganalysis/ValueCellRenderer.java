/*
 * Renders binding-table cells with the default label renderer, coloring the text red when the
 * cell's CellValue is highlighted or applicable and black otherwise.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-explorer")
public class ValueCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	protected static final Color highlightColor = Color.red;

	
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Expects each cell value to be a CellValue, as BindingTableModel supplies. The foreground
		// is set on both branches because the default renderer reuses one component for all cells,
		// so a red cell would otherwise pass its color to later ones.
		CellValue cellValue = (CellValue) value;
		if (cellValue.isHighlighted() || cellValue.isApplicable()) {
			c.setForeground(highlightColor);
		} else {
			c.setForeground(Color.BLACK);
		}
		
		return c;
	}
}
