/*
 * Table model with one row per setting in a ThemeDefaultsStore: column 0 is a Boolean from
 * store.isSet, column 1 the setting's title, column 2 its subtitle cut after the last dot. It also
 * hands the view a renderer and minimum, preferred and maximum widths per column. The constructor
 * registers the model on the store, so any store property change fires an update of all current
 * rows.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.TreeNode.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-devtools")
public class FunctionTableModel extends AbstractTableModel implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by column like columnNames and the width arrays; all four must keep three entries,
	 * as getColumnCount reads only columnNames.
	 */
	protected static final Class<?>[] columnClasses = new Class<?> [] { Boolean.class, String.class, String.class };
	
	protected static final String[] columnNames = new String[] {"", 
		decode(""), 
		decode("")
	};
	
	protected static final int[] minWidths = new int[] {30, 100, 50};
	protected static final int[] preferredWidths = new int[] {40, 200, 100};
	protected static final int[] maxWidths = new int[] {80, -1, -1};
	
	protected ThemeDefaultsStore store;
	
	public FunctionTableModel(ThemeDefaultsStore store) {
		this.store = store;
		// Registering here keeps the model listening to the store for as long as the store holds
		// it.
		this.store.addPropertyChangeListener(this);
	}
	
	@Override
	public int getRowCount() {
		return store.size();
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

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;
		
		// The row index is passed straight to the store, so it must lie within store.size().
		Setting function = getSetting(rowIndex);
		
		switch (columnIndex) {
		case 0:
			value = store.isSet(function);
			break;
			
		case 1:
			value = function.getTitle();
			break;
			
		case 2:
			String className = function.getSubtitle();
			
			// For "a.b.Foo" occ is 3 and the cell shows "Foo"; a subtitle with no dot is shown
			// whole.
			int occ = className.lastIndexOf('.');
			
			if (occ != -1) {
				className = className.substring(occ + 1);
			}
			
			value = className;
			break;
		}
		
		return value;
	}

	public TableCellRenderer getCellRenderer(int column) {
		// Only column 0 gets a renderer; every other column returns null.
		TableCellRenderer renderer = null;
		
		switch (column) {
		case 0:
			renderer = new CheckIconRenderer();
			break;
		}
		
		return renderer;
	}

	public TableCellRenderer getHeaderRenderer(int column) {
		TableCellRenderer renderer = null;
		
		switch (column) {
		case 0:
			renderer = new CenteredIconRenderer();
			break;
		}
		
		return renderer;
	}
	
	public int getMinWidth(int column) {
		return minWidths[column];
	}
	
	public int getPreferredWidth(int column) {
		return preferredWidths[column];
	}
	
	public int getMaxWidth(int column) {
		return maxWidths[column];
	}
	
	public Setting getSetting(int rowIndex) {
		return store.getEntry(rowIndex);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		int rows = getRowCount();
		
		// Skipped on an empty store, since fireTableRowsUpdated(0, -1) would name an invalid
		// range.
		if (rows > 0) {
			fireTableRowsUpdated(0, rows -1);
		}
	}
	
    // XORs each character with a five-value key, cycling by position.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ keyAt(j));
        }
        return new String(chars).intern();
    }
    
    private static int keyAt(int index) {
        switch (index % 5) {
        case 0:
            return 71;
        case 1:
            return 13;
        case 2:
            return 61;
        case 3:
            return 111;
        default:
            return 31;
        }
    }
}
