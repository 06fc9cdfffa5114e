package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneGridLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class GridLayout extends CezanneGridLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a grid layout manager.
     */
    @API
    public GridLayout() {
        super();
    }

    /**
     * Creates a grid layout manager with the indicated number of rows and columns.
     *
     * @param rows the rows
     * @param cols the columns
     */
    @API
    public GridLayout(int rows, int cols) {
        super(rows, cols);
    }

    /**
     * Creates a grid layout manager with the indicated number of rows and columns
     * and the specified horizontal and vertical gaps.
     *
     * @param rows the rows
     * @param cols the columns
     * @param hgap the horizontal gap
     * @param vgap the vertical gap
     */
    @API
    public GridLayout(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }
}
