// Stand-in for JIDE's commercial grids class com.jidesoft.grid.TableColumnGroup, written from this project's callers
// (de.torrito.cezanne.jide.ui.CezanneJideTableHeaderNestedUI, a parameter type); not shipped with the product.
package com.jidesoft.grid;

/**
 * A group of columns under one header cell of a nested table header.
 */
public class TableColumnGroup {

    private Object headerValue;

    /**
     * @param headerValue the value shown in the group's header cell
     */
    public TableColumnGroup(Object headerValue) {
        this.headerValue = headerValue;
    }

    /** @return the value shown in the group's header cell */
    public Object getHeaderValue() {
        return headerValue;
    }
}
