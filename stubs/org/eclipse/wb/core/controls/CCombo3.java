// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.controls.CCombo3 (an SWT combo in WindowBuilder, here a plain list of items),
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A combo box of property editors.
 */
public class CCombo3 {

    private final List<String> items = new ArrayList<>();
    private int selection = -1;

    /** @param item the item to append */
    public void add(String item) {
        items.add(item);
    }

    /** @return the number of items */
    public int getItemCount() {
        return items.size();
    }

    /** @return the item at the index */
    public String getItem(int index) {
        return items.get(index);
    }

    /** @param index the index to select, -1 for none */
    public void select(int index) {
        selection = index;
    }

    /** @return the selected index, -1 for none */
    public int getSelectionIndex() {
        return selection;
    }
}
