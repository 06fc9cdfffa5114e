/*
 * Exposes the candidates of one style binding analysis as table rows: column 0 holds the score,
 * column 1 the target style name, and each later column one qualifier dimension at index column
 * minus 2. Every cell is wrapped in a CellValue carrying the candidate's flag as highlight and,
 * for dimension columns, whether the candidate has that dimension; the renderers and row filter
 * read these. setAnalysis swaps the data and fires a delete and then an insert event so views and
 * sorters rebuild. getRowCount is zero while no analysis is set.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import de.torrito.cezanne.CezanneStyleBindingAnalysis;
import de.torrito.cezanne.CezanneStyleQualifier;
import de.torrito.cezanne.CezanneStyleQualifierDefinition;
import de.torrito.util.integrated.CodeGroup;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-explorer")
public class BindingTableModel extends AbstractTableModel implements CezanneStyleQualifierDefinition {

	private static final long serialVersionUID = 1L;
	
	protected static final int[] columnWidths = new int[]{};
	protected static final String[] columnNames = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
	};
	private static final String[] headers = {
			decode(""),
			decode(""),
			decode("")
	};
	protected static final Class<?>[] columnClasses = new Class<?>[] { Integer.class, Double.class, String.class, Double.class, String.class, String.class, String.class, String.class, Double.class,  };
	
	protected CezanneStyleBindingAnalysis analysis;
	
	public CezanneStyleBindingAnalysis getAnalysis() {
		return analysis;
	}
	public void setAnalysis(CezanneStyleBindingAnalysis analysis) {
		// remove rows
		int oldRowCount = this.getRowCount();
		// The field is nulled before the delete event fires, so listeners that query the model
		// during it see zero rows, matching the removed range.
		this.analysis = null;
		if (oldRowCount > 0) {
			this.fireTableRowsDeleted(0, oldRowCount - 1);
		}
		// insert rows
		this.analysis = analysis;
		// For example, an old analysis with 5 candidates and a new one with 3 fire deleted 0..4
		// and then inserted 0..2; an empty side fires nothing.
		int newRowCount = this.getRowCount();
		if (newRowCount > 0) {
			this.fireTableRowsInserted(0, newRowCount - 1);
		}
	}

	/**
	 * Row is a model index; callers holding a view index must convert it first. Needs a non-null
	 * analysis.
	 */
	public CezanneStyleBindingAnalysis.Candidate getEntry(int row) {
		List<CezanneStyleBindingAnalysis.Candidate> candidates = analysis.getCandidates();
		return candidates.get(row);
	}
	
	@Override
	public int getColumnCount() {
		return 10;
	}
	
	@Override
	public String getColumnName(int column) {
		// Column 0 takes headers[1] and column 1 takes headers[0]; dimension column titles appear
		// only once an analysis is set and are blank before.
		switch (column) {
		case 0:
			return headers[1];
		case 1:
			return headers[0]; 
		default:
			if (analysis == null) {
				return "";
			} else {
				return DIMENSION_NAMES[column - 2];
			}
		}
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		// Every column reports CellValue, so the row sorter orders cells with CellValue.compareTo.
		return CellValue.class;
	}
	
	public int getColumnWidth(int column) {
		// Columns not listed in the switch default to 100 pixels.
		int width = 100;
		switch (column) {
		case 0: width = 50; break;
		case 1: width = 350; break;
		case 2: width = 180; break;
		case 3: width = 160; break;
		case 4: width = 55; break;
		case 5: width = 220; break;
		case 6: width = 30; break;
		case 7: width = 65; break;
		case 8: width = 60; break;
		}
		return width;
	}

	public TableCellRenderer getCellRenderer(int column) {
		switch (column) {
		case 0:
			// Only column 0 gets a number renderer, formatted with the pattern in headers[2]; each
			// call builds a fresh renderer.
			return new FormattedNumberRenderer(new DecimalFormat(headers[2]));
		default:
			return new ValueCellRenderer();
		}
	}
	
	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	synchronized public int getRowCount() {
		return analysis == null ? 0 : analysis.getCandidates().size();
	}

	@Override
	synchronized public Object getValueAt(int row, int column) {
		// A new CellValue is built on every call, so changes made to it never feed back into the
		// model.
		CezanneStyleBindingAnalysis.Candidate entry = getEntry(row);
		CellValue result = new CellValue();
		result.setHighlighted(entry.isFlag());
		switch (column) {
		case 0:
			result.setValue(Double.valueOf(entry.getScore()));
			break;
		case 1:
			result.setValue(entry.getTarget().getStyleName());
			break;
		default:
			CezanneStyleQualifier target = entry.getTarget().getQualifier();
			int dim = column - 2;
			int levelCount = target.getValueCount(dim);
			// Levels of one dimension are joined with '/', and levels identical by reference to
			// VALUE_WILDCARD are shown empty, e.g. levels a, wildcard, c give "a//c".
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < levelCount; j++) {
				if (sb.length() > 0) {
					sb.append('/');
				}
				String levelValue = target.getValue(dim, j);
				if (levelValue == VALUE_WILDCARD) {
					levelValue = "";
				}
				sb.append(levelValue);
			}
			result.setValue(sb.toString());
			result.setApplicable(entry.hasDimension(dim));
		}
		return result;
	}

	/**
	 * Reverses the character masking of the stored text constants.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five masks picked by its position modulo 5, so
		// applying the same masks again restores the input; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 97; break;
			case 1: mask = 37; break;
			case 2: mask = 28; break;
			case 3: mask = 44; break;
			default: mask = 7; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
