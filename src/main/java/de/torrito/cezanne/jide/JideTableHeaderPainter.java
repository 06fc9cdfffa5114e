/*
 * Paints a JIDE table header cell by asking the header's current UI for a CezanneTableHeaderCellUI
 * and delegating the painting to it. Only a UI that implements TableHeaderCellUiProvider can
 * supply one. For any other UI, or when the provider returns null, paintCell draws nothing.
 */
package de.torrito.cezanne.jide;

import de.torrito.cezanne.CezanneUIProvider;
import de.torrito.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;

@CodeGroup("cezanne-jide-grids")
public class JideTableHeaderPainter {

    public static void paintCell(JTableHeader table, Graphics g, Rectangle cellRect, int row, int col,
                                 Object columnName, boolean pressed, boolean unsorted, boolean grayed) {

        // The cell UI is looked up again on every paint call, so a UI switched on the header takes
        // effect at the next repaint.
        CezanneTableHeaderCellUI headerUi = findCellUi(table, row, col, columnName, pressed, unsorted, grayed);

        if (headerUi != null) {
            // grayed and row affect only which cell UI is chosen. paint receives the cell bounds,
            // the column, pressed and unsorted.
            headerUi.paint(g, cellRect.x, cellRect.y, cellRect.width, cellRect.height, col, pressed, unsorted);
        }
    }


    protected static CezanneTableHeaderCellUI findCellUi(JTableHeader table, int row, int col, Object columnName,
                                                         boolean pressed, boolean unsorted, boolean grayed) {

        CezanneTableHeaderCellUI cellUi = null;

        TableHeaderUI ui = table.getUI();
        // Any other header UI leaves cellUi null, and the caller then skips painting.
        if (ui instanceof TableHeaderCellUiProvider) {
            cellUi = ((TableHeaderCellUiProvider)ui).getCellUi(row, col, columnName, pressed, unsorted, grayed);
        }

        return cellUi;
    }


    /**
     * Implemented by header UIs that create a cell painter per cell from its position, data and
     * pressed, unsorted and grayed states.
     */
    public static interface TableHeaderCellUiProvider extends CezanneUIProvider<JTableHeader> {

        public CezanneTableHeaderCellUI getCellUi(int row, int col, Object data, boolean pressed, boolean unsorted,
                                                  boolean grayed);
    }
}
