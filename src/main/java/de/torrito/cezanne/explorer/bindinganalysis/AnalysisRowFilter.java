/*
 * Hides binding-table rows that fail a free-text match or, when that option is on, whose target's
 * first qualifier value differs from the analysis qualifier's first value. Each setter stores its
 * criterion and then calls sort on the sorter passed to the constructor, so that sorter re-runs
 * include on every row; the filter must therefore be installed on that same sorter. Both criteria
 * start off, so all rows show until a setter is called.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import de.torrito.cezanne.CezanneStyleBindingAnalysis;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

@CodeGroup("cezanne-explorer")
public class AnalysisRowFilter extends RowFilter<BindingTableModel, Integer> {

	protected TableRowSorter<BindingTableModel> sorter;
	protected String filterText;
	protected boolean onlyApplicable;

	public AnalysisRowFilter(TableRowSorter<BindingTableModel> sorter) {
		this.sorter = sorter;
	}
	
	@ReflectionTarget
	public void setFilterString(String filter) {
		this.filterText = filter; 
		// A null or whitespace-only argument clears the text criterion; otherwise it is trimmed
		// and lower-cased once so include compares against a ready needle, e.g. "  Foo " becomes
		// "foo".
		if (this.filterText != null) {
			this.filterText = this.filterText.trim();
			this.filterText = CezanneStrings.toLowerCaseInvariantLocale(this.filterText);
			if (this.filterText.isEmpty()) {
				this.filterText = null;
			}
		}
		sorter.sort();
	}
	
	@ReflectionTarget
	public void setFilterOnlyApplicable(boolean flag) {
		this.onlyApplicable = flag;
		sorter.sort();
	}
	
	@Override
	public boolean include(javax.swing.RowFilter.Entry<? extends BindingTableModel, ? extends Integer> entry) {
		// Fast path: with neither criterion active every row passes without reading any cell.
		if (this.filterText == null && !onlyApplicable) {
			return true;
		}
		
		boolean result = true;
		// check text
		if (result && filterText != null) {
			boolean textFound = false;
			// Starts at column 1, so the score column never counts as a text match; a row passes
			// when any later cell's lower-cased text contains the needle.
			for (int i = 1; i < entry.getValueCount(); i++) {
				CellValue v = (CellValue) entry.getValue(i);
				if (v != null) {
					String s = v.toString();
					s = CezanneStrings.toLowerCaseInvariantLocale(s);
					if (s.contains(filterText)) {
						textFound = true;
						break;
					}
				}
			}
			if (!textFound) {
				result = false;
			}
		}
		// only applicable
		if (result && onlyApplicable) {
			CezanneStyleBindingAnalysis analysis = entry.getModel().getAnalysis();
			// The entry identifier is the model row index, so the candidate is read from the
			// model, not from the view order.
			CezanneStyleBindingAnalysis.Candidate candidate = entry.getModel().getEntry(entry.getIdentifier().intValue());
			String value0 = candidate.getTarget().getQualifier().getValue(0, 0);
			// A null first value in the target's dimension 0 counts as applicable; any other value
			// must equal the analysis qualifier's first value in that dimension.
			if (value0 != null && !CezanneJavaUtil.equals(value0, analysis.getQualifier().getValue(0, 0))) {
				result = false;
			}
		}
		return result;
	}

}
