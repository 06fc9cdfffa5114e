/*
 * Renders explorer table cells, drawing the text of flagged rows in highlightColor and all other
 * rows in black, with the flag read from the table's ExplorerTableModel for each row. When a
 * flagged row is also selected, the renderer's current foreground is blended with the highlight at
 * factor 0.5 through CezanneColorUtil.
 */
package de.torrito.cezanne.explorer;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-explorer")
public class ExplorerCellRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component component = super.getTableCellRendererComponent(table, value,
			isSelected, hasFocus, row, column);
		
		Color color;
		
		// The cast requires the table's model to be an ExplorerTableModel; any other model throws
		// ClassCastException here.
		if(((ExplorerTableModel)table.getModel()).isFlagged(row)) {
			color = highlightColor;
			
			if(isSelected) {
				float[] sourceColor = CezanneColorUtil.colorToARGB(
					getForeground(), null);
				
				float[] destinationColor = CezanneColorUtil.colorToARGB(
					highlightColor, null);
				
				float factor = 0.5f;
				
				CezanneColorUtil.blendSourceOver(sourceColor, destinationColor,
					factor);
				
				// The color is read back from sourceColor, so this relies on blendSourceOver
				// writing its result into the first array; the true flag keeps the alpha channel.
				color = new Color(CezanneColorUtil.argbToInt(sourceColor), true);
			}
			
			component.setForeground(color);
			
		}
		else {
			// The foreground is set on every call because the same renderer component is reused
			// for every cell.
			component.setForeground(Color.black);
		}
		
		return component;
	}
	
	protected static final Color highlightColor = new Color(0xff0000);
	
}
