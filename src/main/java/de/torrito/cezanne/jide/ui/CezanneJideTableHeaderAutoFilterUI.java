/*
 * Installs a table header UI that puts a Cezanne inner UI on top of the JIDE auto-filter header
 * UI. installUI sets up the JIDE base first and then creates and installs an AutoFilterInnerUI.
 * uninstallUI removes them in the reverse order. Painting, rollover updates and cell-UI lookups
 * all go through the inner UI. The nested JideDelegate has JideTableHeaderPainter draw each header
 * cell before the JIDE delegate draws that cell's content.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUI;
import com.jidesoft.plaf.basic.BasicAutoFilterTableHeaderUIDelegate;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jide.JideTableHeaderPainter;
import de.torrito.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;

@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableHeaderAutoFilterUI extends BasicAutoFilterTableHeaderUI implements JideTableHeaderPainter.TableHeaderCellUiProvider {

    /**
     * Holds a value only between installUI and uninstallUI. paint, update, getCellUi and
     * rolloverColumnUpdated use it without a null check, so they need an installed UI.
     */
    protected AutoFilterInnerUI ui;

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneJideTableHeaderAutoFilterUI();
    }

    @Override
    public CezanneUI<JTableHeader> getUI() {
        return ui;
    }

    // everything else is the same in CezanneJideTableHeaderEditableUI...

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        ui = new AutoFilterInnerUI();
        ui.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The inner UI is torn down before the base class, the reverse of the order in installUI.
        ui.uninstallUI(c);
        ui = null;

        super.uninstallUI(c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The inner UI paints first, so the JIDE header output lands on top of it.
        ui.paint(g, c);

        super.paint(g, c);
    }

    @Override
    public void update(Graphics g, JComponent c) {
        ui.update(g, c);

        super.paint(g, c);
    }

    @Override
    public CezanneTableHeaderCellUI getCellUi(int column, int selectedColumn, Object value, boolean hasFocus, boolean rollover, boolean first) {
        // All arguments are ignored, so every column gets the one cell UI held by the inner UI.
        return ui.getCellUI();
    }

    @Override
    protected void rolloverColumnUpdated(int oldColumnIndex, int newColumnIndex) {
        super.rolloverColumnUpdated(oldColumnIndex, newColumnIndex);

        ui.rolloverColumnUpdated(oldColumnIndex, newColumnIndex);
    }

    public static class AutoFilterInnerUI extends CezanneJideTableHeaderEditableUI.EditableInnerUI {

    }

    @ReflectionTarget
    public static class JideDelegate extends BasicAutoFilterTableHeaderUIDelegate {

        @ReflectionTarget
        public JideDelegate(final JTableHeader header, final CellRendererPane rendererPane) {
            super(header, rendererPane);
        }

        @Override
        protected void paintCell(final Graphics g, final Rectangle cellRect, final int columnIndex, final Object value, final boolean isSelected, final boolean hasFocus, final boolean rollover) {
            // Row is fixed at 0. The painter fills the cell first, and the JIDE delegate then
            // draws the content over it.
            JideTableHeaderPainter.paintCell(_header, g, cellRect, 0, columnIndex, value, isSelected, hasFocus, rollover);
            super.paintCell(g, cellRect, columnIndex, value, isSelected, hasFocus, rollover);
        }

    }

}
