/*
 * Text filter for table columns. With matchAll the text is split on spaces and a value must
 * contain every term; otherwise the whole text must equal the value exactly. With ignoreCase both
 * terms and values are lowercased in the invariant locale. Null text leaves terms null, which
 * accepts every row.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

@CodeGroup("cezanne-devtools")
public class TextRowFilter<M, I> extends ColumnRowFilter<M, I> {

	protected List<String> terms;
	
	protected boolean matchAll;
	
	protected boolean ignoreCase;
	
	public TextRowFilter(String text, boolean matchAll, boolean ignoreCase, int... columns) {
		super(columns);
		
		this.matchAll = matchAll;
		this.ignoreCase = ignoreCase;
		
		if (text != null) {
			terms = new ArrayList<String>();

			if (this.matchAll) {
				text = text.trim();
				
				// Blank text leaves terms empty, so matchAll then accepts every non-null value
				// because no term can fail.
				if (!text.isEmpty()) {
					StringTokenizer tok = new StringTokenizer(text, " ");
					
					String term;
					
					while (tok.hasMoreTokens()) {
						term = tok.nextToken();
						
						if (this.ignoreCase) {
							term = CezanneStrings.toLowerCaseInvariantLocale(term);
						}
						
						terms.add(term); 
					}
				}
			} else {
				// This text is not trimmed, so "foo " will not equal a value of "foo".
				terms.add(this.ignoreCase ? CezanneStrings.toLowerCaseInvariantLocale(text) : text);
			}
		}
	}
	
	@Override
	protected boolean matchesValue(Entry<? extends M, ? extends I> entry, int column) {
		if (terms == null) {
			return true;
		}
		
		String value = entry.getStringValue(column);
		
		// A column with no string value never matches while terms exist.
		if (value == null) {
			return false;
		}
		
		if (ignoreCase) {
			value = CezanneStrings.toLowerCaseInvariantLocale(value);
		}
		
		if (matchAll) {
			for (String term : terms) {
				if (value.indexOf(term) == -1) {
					return false;
				}
			}
		} else {
			if (!value.equals(terms.get(0))) {
				return false;
			}
		}
		
		return true;
	}

}
