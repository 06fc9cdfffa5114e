package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneTableLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib-tablelayout")
public class TableLayout extends CezanneTableLayout {
    private static final long serialVersionUID = 1L;

//--------- constructor ----------------------------------------------------
    /**
     * Constructor prepares new <code>TableLayout</code>.
     */
    @API
    public TableLayout() {
        super();
    }

    /**
     * Constructor prepares new <code>TableLayout</code> with the given
     * column widths and row heights.
     * @param col column's widths
     * @param row row's heights
     */
    @API
    public TableLayout(double col[], double row[]) {
        super(col, row);
    }

    /**
     * Constructor prepares new <code>TableLayout</code> with the given
     * column and row sizes.
     * @param size array of columns and rows
     */
    @API
    public TableLayout(double size[][]) {
        super(size);
    }
}
