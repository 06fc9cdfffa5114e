/*
 * Wraps one table cell value with two display flags, highlighted and applicable, which
 * ValueCellRenderer reads, and defines the order the row sorter uses for every binding-table
 * column.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-explorer")
public class CellValue implements Comparable<CellValue> {

	protected Object value;
	protected boolean highlighted;
	protected boolean applicable;
	
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public boolean isApplicable() {
		return applicable;
	}
	public void setApplicable(boolean applicable) {
		this.applicable = applicable;
	}
	
	@Override
	public String toString() {
		// A null value prints as an empty string, which both the text filter and the text
		// comparison rely on.
		return value == null ? "" : value.toString();
	}
	
	@Override
	public int compareTo(CellValue o) {
		// Numeric order applies when either side holds a Double, with a null value sorting before
		// the other side; all other values compare as case-insensitive text of toString.
		if (value instanceof Double || o.value instanceof Double) {
			if (value == null) {
				return -1;
			} else if (o.value == null) {
				return 1;
			} else {
				return ((Double)value).compareTo((Double)o.value);
			}
		} else {
			return CezanneStrings.compareIgnoreCase(this.toString(), o.toString());
		}
	}
	
}
