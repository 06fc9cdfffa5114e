/*
 * Keeps a TableRowSorter's filter in step with three value models: free text, a set of type names
 * and a set-state flag. The binder listens to all three, and any change rebuilds the whole filter
 * from their current values and installs it on the sorter. Only inputs that hold a value add a
 * condition, and the conditions are combined with AND.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.binding.ValueHolder;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

@CodeGroup("cezanne-devtools")
public class RowFilterBinder implements PropertyChangeListener {
	
	protected TableRowSorter<FunctionTableModel> sorter;
	protected ValueModel<String> textModel;
	protected ValueModel<Set<String>> typeNamesModel;
	protected ValueModel<Boolean> setStateModel;
	
	public RowFilterBinder(TableRowSorter<FunctionTableModel> sorter) {
		this.sorter = sorter;
		// Each holder gets this binder as its listener right after it is created, and the
		// type-name holder starts with an empty set instead of null.
		textModel = new ValueHolder<>();
		textModel.addPropertyChangeListener(this);
		typeNamesModel = new ValueHolder<>(new HashSet<String>());
		typeNamesModel.addPropertyChangeListener(this);
		setStateModel = new ValueHolder<>();
		setStateModel.addPropertyChangeListener(this);
	}
	
	public ValueModel<String> getTextModel() {
		return textModel;
	}
	
	public ValueModel<Set<String>> getTypeNamesModel() {
		return typeNamesModel;
	}
	
	public ValueModel<Boolean> getSetStateModel() {
		return setStateModel;
	}
	
	/**
	 * Any change in any of the three models triggers a full rebuild, and the event contents are
	 * not read.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		updateFilter();
	}
	
	protected void updateFilter() {
		List<RowFilter<? super FunctionTableModel, ? super Integer>> filters = new ArrayList<>();
		
		// The text is trimmed, and only non-empty text adds a filter on column 1, so null or blank
		// text imposes nothing.
		String text = textModel.getValue();
		if (text != null) {
			String t = text.trim();
			if (!t.isEmpty()) {
				filters.add(new TextRowFilter(t, true, true, 1));
			}
		}
		
		// A non-null set adds one OR group on column 2 with one filter per name. An empty set
		// gives an OR over no filters, which RowFilter.orFilter treats as matching no row, so the
		// AND filter then hides every row.
		Set<String> value = typeNamesModel.getValue();
		if (value != null) {
			List<RowFilter<? super FunctionTableModel, ? super Integer>> names 
				= new ArrayList<>();
			for (String v : value) {
				names.add(new TextRowFilter(v, false, false, 2));
			}
			filters.add(RowFilter.orFilter(names));
		}
		
		// The flag becomes the pattern "true" or "false", and regexFilter keeps rows whose column
		// 0 text contains it; a null flag adds nothing.
		Boolean regex = setStateModel.getValue();
		if (regex != null) {
			filters.add(RowFilter.regexFilter(regex.toString(), 0));
		}
		
		// RowFilter.andFilter over an empty list includes every row, so when all three inputs are
		// unset the sorter shows all rows.
		RowFilter<FunctionTableModel, Integer> filter = RowFilter.andFilter(filters);
		sorter.setRowFilter(filter);
	}
	
}
