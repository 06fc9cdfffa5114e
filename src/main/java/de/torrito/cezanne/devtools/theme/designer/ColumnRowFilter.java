/*
 * Accepts a table row when at least one chosen column passes a match test that subclasses supply.
 * An empty column array means every column of the entry is tested.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.RowFilter;

@CodeGroup("cezanne-devtools")
public abstract class ColumnRowFilter<M, I> extends RowFilter<M, I> {

	protected int[] columns;
	
	public ColumnRowFilter(int[] columns) {
		this.columns = columns;
	}
	
	@Override
	public boolean include(Entry<? extends M, ? extends I> entry) {
		int cols = entry.getValueCount();
		
		boolean include = false;
		
		if (columns.length > 0) {
			for (int i = columns.length -1; i >= 0; i--) {
				int col = columns[i];
				
				// A listed index at or past the entry's value count is skipped rather than tested,
				// so one filter can serve entries with fewer values.
				if (col < cols && matchesValue(entry, col)) {
					include = true;
					break;
				}
			}
		} else {
			for (int i = --cols; i >= 0; i--) {
				if (matchesValue(entry, i)) {
					include = true;
					break;
				}
			}
		}
		
		return include;
	}

	protected abstract boolean matchesValue(Entry<? extends M, ? extends I> entry, int column);
	
}
