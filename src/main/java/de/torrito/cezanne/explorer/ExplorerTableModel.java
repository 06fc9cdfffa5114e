/*
 * Holds an append-only list of ExplorerRow records and presents them as an 11-column Swing table.
 * Rows are appended with addRow between beginUpdate and endUpdate, and endUpdate fires one
 * insertion event covering every row added since beginUpdate; clearRows drops all rows with a
 * single deletion event. A row counts as flagged when its message is non-null, which both
 * flaggedCount and isFlagged use. getValueAt maps each column index to a field of the row, and
 * createRenderer chooses a number renderer or the plain flag-coloring renderer per column id. Row
 * access is synchronized on the model, and getRows hands out the live list rather than a copy.
 */
package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-explorer")
public class ExplorerTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 1L;
	
	protected List<ExplorerRow> rows;

	protected int flaggedCount;
	/**
	 * Row count at the last beginUpdate, i.e. the index of the first row added in the current
	 * update; it is 0 before any update and -1 after endUpdate.
	 */
	protected int pendingStart;
	
	public ExplorerTableModel() {
		rows = new ArrayList<ExplorerRow>();
	}
	
	public synchronized void beginUpdate() {
		pendingStart = getRowCount();
	}
	
	public synchronized void endUpdate() {
		int rowCount = getRowCount();
		
		if(rowCount > pendingStart) {
			// Example: 5 rows at beginUpdate and 8 at endUpdate fire an insertion of rows 5 to 7;
			// no event fires when nothing was added.
			fireTableRowsInserted(pendingStart, rowCount - 1);
		}
		
		pendingStart = -1;
	}
	
	public synchronized int getInsertedCount() {
		return getRowCount() - pendingStart;
	}
	
	public int getFlaggedCount() {
		return flaggedCount;
	}
	
	public synchronized List<ExplorerRow> getRows() {
		return rows;
	}
	
	public synchronized ExplorerRow getRow(int index) {
		return rows.get(index);
	}
	
	public synchronized void addRow(ExplorerRow row) {
		rows.add(row);
		
		// The flag count is taken when the row is added, using the same non-null message test as
		// isFlagged.
		if(row.getMessage() != null) {
			flaggedCount++;
		}
	}
	
	public synchronized void clearRows() {
		int rowCount = getRowCount();
		
		// An empty model returns early so no deletion event with the range 0 to -1 is fired.
		if(rowCount == 0) {
			return;
		}
		
		rows.clear();
		flaggedCount = 0;
		
		fireTableRowsDeleted(0, rowCount - 1);
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}
	
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public int getColumnId(int columnIndex) {
		return columnIds[columnIndex];
	}
	
	/**
	 * Ids 0 and 1 get a DecimalFormat with an empty pattern, ids 2, 4 and 10 take their patterns
	 * from labels 8, 9 and 10, and any other id gets a plain ExplorerCellRenderer; every choice
	 * keeps the flag coloring, since NumberCellRenderer extends ExplorerCellRenderer.
	 */
	public TableCellRenderer createRenderer(int columnId) {
		switch(columnId) {
		case 2: {
			return new NumberCellRenderer(new DecimalFormat(labels[8]));
		}
		case 10: {
			return new NumberCellRenderer(new DecimalFormat(labels[10]));
		}
		case 4: {
			return new NumberCellRenderer(new DecimalFormat(labels[9]));
		}
		case 0: {
			return new NumberCellRenderer(new DecimalFormat(""));
		}
		case 1: {
			return new NumberCellRenderer(new DecimalFormat(""));
		}
		default: {
			return new ExplorerCellRenderer();
		} }
	}
	
	public synchronized int getRowCount() {
		return rows.size();
	}
	
	@Override
	public synchronized Object getValueAt(int rowIndex, int columnIndex) {
		double ratio;
		// An index outside the list throws IndexOutOfBoundsException from the list.
		ExplorerRow row = getRow(rowIndex);
		
		switch(columnIndex) {
		case 0: {
			// Column 0 shows the row's position in the list, not a stored value.
			return rowIndex;
		}
		case 1: {
			return row.getEventSequence();
		}
		case 3: {
			// A missing action shows as an empty cell, while an action that matches no case below
			// breaks out to the duration code after the switch.
			if(row.getAction() == null) {
				return "";
			}
			
			switch(row.getAction()) {
			case ADD_DIRTY: {
				return labels[0];
			}
			case REMOVE_INVALID: {
				return labels[7];
			}
			case ADD_INVALID: {
				return labels[5];
			}
			case PAINT_END: {
				return labels[6];
			}
			case PAINT_START: {
				return labels[1];
			}
			case MARK_CLEAN: {
				return labels[3];
			}
			case VALIDATE_START: {
				return labels[2];
			}
			case VALIDATE_END: {
				return labels[4];
			}
			}
			
			break;
		}
		case 2: {
			return row.getTime();
		}
		case 6: {
			return row.getView() == null ?
				"" : row.getView().getClass().getSimpleName();
		}
		case 7: {
			// Shows the simple name of the view's superclass rather than of its own class.
			return row.getView() == null ?
				"" : row.getView().getClass().getSuperclass().getSimpleName();
		}
		case 8: {
			Dimension extent = row.getExtent();
			String labelText;
			
			if(extent == null) {
				labelText = "";
				
			}
			else {
				labelText = extent.width + "" + extent.height;
			}
			
			return labelText;
		}
		case 9: {
			Rectangle clip = row.getClip();
			String labelText;
			
			if(clip == null) {
				labelText = "";
				
			}
			else {
				labelText = clip.x + "" + clip.y + " " +
					clip.width + "" + clip.height;
			}
			
			return labelText;
		}
		case 4: {
			// Column 4 has no value here; it breaks out to the duration handling after the switch.
			break;
		}
		case 10: {
			Dimension extent = row.getExtent();
			Rectangle clip = row.getClip();
			
			if(extent == null || clip == null) {
				return null;
				
			}
			
			double extentArea = extent.width * extent.height;
			double clipArea = 0;
			
			ratio = 0;
			
			// A zero or negative extent area leaves the ratio at 0 instead of dividing; example:
			// extent 100 by 50 and clip 20 by 25 give 500 / 5000 = 0.1.
			if(extentArea > 0) {
				clipArea = clip.width * clip.height;
				ratio = clipArea / extentArea;
			}
			
			return ratio;
		}
		case 5: {
			return row.getMessage();
		}
		default: {
			return "";
		} }
		
		// Reached by column 4, and by column 3 when the action matches no case, and shows the
		// row's duration.
		ratio = row.getDuration();
		
		// -1 marks a row without a ratio
		if(ratio == -1) {
			// A null value makes the table's renderers show an empty cell.
			return null;
		}
		
		return ratio;
	}
	
	public synchronized boolean isFlagged(int rowIndex) {
		return getRow(rowIndex).getMessage() != null;
	}
	
	protected static final int[] columnIds;
	protected static final String[] columnNames;
	protected static final Class<?>[] columnClasses;
	
	static {
		columnIds = new int[] {};
		
		columnNames = new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		};
		
		// Indexed by column index and kept in line with columnNames; JTable uses these classes to
		// choose default renderers and comparators.
		columnClasses = new Class<?>[] {
			Integer.class,
			Integer.class,
			Double.class,
			String.class,
			Double.class,
			String.class,
			String.class,
			String.class,
			String.class,
			String.class,
			Double.class
		};
	}
	
	/**
	 * getValueAt uses entries 0 to 7 as action names, and createRenderer uses entries 8 to 10 as
	 * DecimalFormat patterns.
	 */
	private static final String[] labels = new String[] {
		/*  0 */ "",
		/*  1 */ "",
		/*  2 */ "",
		/*  3 */ "",
		/*  4 */ "",
		/*  5 */ "",
		/*  6 */ "",
		/*  7 */ "",
		/*  8 */ "",
		/*  9 */ "",
		/* 10 */ ""
	};
	
}
