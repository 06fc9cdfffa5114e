// Stand-in for JIDE's commercial grids class com.jidesoft.grid.HierarchicalTable, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHierarchicalUI); not shipped with the product.
package com.jidesoft.grid;

import java.awt.Color;

/**
 * A table whose rows can expand to show a child component; the margin around the children has its own colour.
 */
public class HierarchicalTable extends CellStyleTable {

    private static final long serialVersionUID = 1L;

    private Color marginBackground;

    /**
     * Creates an empty table.
     */
    public HierarchicalTable() {
        super();
    }

    @Override
    public String getUIClassID() {
        return installedOr("HierarchicalTableUI");
    }

    /** @return the colour of the margin around the child components */
    public Color getMarginBackground() {
        return marginBackground;
    }

    /** @param marginBackground the colour of the margin around the child components */
    public void setMarginBackground(Color marginBackground) {
        this.marginBackground = marginBackground;
        repaint();
    }
}
