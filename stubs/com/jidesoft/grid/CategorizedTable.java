// Stand-in for JIDE's commercial grids class com.jidesoft.grid.CategorizedTable, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderSortableUI); not shipped with the product.
package com.jidesoft.grid;

import javax.swing.Icon;

/**
 * A table whose rows are grouped in categories, with icons for the ascending and descending sort order.
 */
public class CategorizedTable extends CellStyleTable {

    private static final long serialVersionUID = 1L;

    private Icon ascendingIcon;
    private Icon descendingIcon;

    /**
     * Creates an empty table.
     */
    public CategorizedTable() {
        super();
    }

    /** @return the icon of the ascending sort order */
    public Icon getAscendingIcon() {
        return ascendingIcon;
    }

    /** @param ascendingIcon the icon of the ascending sort order */
    public void setAscendingIcon(Icon ascendingIcon) {
        this.ascendingIcon = ascendingIcon;
        repaint();
    }

    /** @return the icon of the descending sort order */
    public Icon getDescendingIcon() {
        return descendingIcon;
    }

    /** @param descendingIcon the icon of the descending sort order */
    public void setDescendingIcon(Icon descendingIcon) {
        this.descendingIcon = descendingIcon;
        repaint();
    }
}
