// Stand-in for JIDE's commercial grids interface com.jidesoft.grid.TableStyleProvider, written from this project's callers
// (de.torrito.cezanne.jide.JideCellStyleProvider implements it); not shipped with the product.
package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * Provides the style of each cell of a {@link CellStyleTable}.
 */
public interface TableStyleProvider {

    /**
     * @param table the table
     * @param row the row
     * @param column the column
     * @return the style of the cell, or null
     */
    CellStyle getCellStyleAt(JTable table, int row, int column);
}
