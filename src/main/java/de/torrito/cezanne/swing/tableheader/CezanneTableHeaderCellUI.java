/*
 * Paints one table header cell at a time as a sub-region of the header UI. paint first recomputes
 * the cell's state bits and bounds and then paints the region, so one instance serves cell after
 * cell and its state reflects the last cell handled. The state combines disabled, rollover,
 * selected, focused and pressed flags taken from the header and its UI. A background colour given
 * through setBackground overrides the background lookup until it is set back to null.
 */
package de.torrito.cezanne.swing.tableheader;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTableHeaderUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTableHeaderCell;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Sub-region UI used to paint a single cell of a table header.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTableHeaderCellUI extends SubRegionUIBase<CezanneTableHeaderUI, JTableHeader> implements CezannePropertiesTableHeaderCell
{
	/** The current region state, which is a bitwise composite of state flags */
	protected int cellState;

	/**
	 * Override for the BACKGROUND colour usage. When it is null, the inherited colour lookup
	 * applies.
	 */
	protected Color background;

	public CezanneTableHeaderCellUI(CezanneTableHeaderUI componentUI)
	{
		super(componentUI, CezanneSwingRegions.TABLE_HEADER_CELL);
	}

	@Override
	public int getRegionState()
	{
		return cellState;
	}

	@PrivateAPI
	public void paint(Graphics g, int x, int y, int width, int height, int columnIndex, boolean selected, boolean focused)
	{
		// The state must be updated first, because paintRegion paints from the state and bounds
		// set here.
		updateRegionState(x, y, width, height, columnIndex, selected, focused);

		paintRegion(g);
	}

	public void updateRegionState(int x, int y, int width, int height, int columnIndex, boolean selected, boolean focused)
	{
		// Reset on each call so that flags from the previously painted cell never carry over.
		cellState = 0;
		JTableHeader header = getJComponent();

		// 1 = disabled, 2 = rollover, 4 = dragged, 8 = focused, 0x10 = selected
		if (!header.isEnabled())
			cellState = CezanneState.DISABLED;
		else if (columnIndex != -1)
		{
			// Reached only for an enabled header and a real column index. An index of -1 leaves
			// the state at 0.
			if (columnIndex == componentUI.getRolloverColumn())
				cellState |= CezanneState.ROLLOVER;
			if (selected)
				cellState |= CezanneState.SELECTED;
			if (focused)
				cellState |= CezanneState.FOCUSED;
			TableColumn draggedColumn = header.getDraggedColumn();
			// A cell counts as pressed while its column is being dragged. The comparison uses view
			// indices, so dragging the column shown second marks columnIndex 1.
			if (draggedColumn != null && componentUI.getViewColumnIndex(draggedColumn) == columnIndex)
				cellState |= CezanneState.PRESSED;
		}

		// Refreshed only after all state bits are final, and before the region bounds are set.
		context.refresh();
		setRegionBounds(x, y, width, height);
	}

	/**
	 * @return true if the mouse is currently over this header cell
	 */
	@Override
	public boolean isRollover()
	{
		return (cellState & CezanneState.ROLLOVER) != 0;
	}

	/**
	 * Not supported
	 * @throws UnsupportedOperationException
	 */
	@Override
	public void onToggled(boolean isSelected)
	{
		throw new UnsupportedOperationException();
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	@Override
	public Color getColor2(CezanneContext<?> context, ColorUsage key)
	{
		// For example, with background set to red, a BACKGROUND lookup returns red, while a
		// FOREGROUND lookup still goes to the superclass.
		if (key == ColorUsage.BACKGROUND && background != null)
		{
			return background;
		}

		return super.getColor2(context, key);
	}
}
