/*
 * Wraps the JIDE group table header UI with a GroupInnerUI, which handles painting, rollover and
 * cell-UI lookup. The inner UI is installed after the JIDE base and removed before it. The inner
 * UI also makes the header and its viewport non-opaque when a set property change arrives. The
 * JideDelegate paints plain cells directly through JideTableHeaderPainter. Group cells instead
 * take a deferred path: paintGroupCell stores the Graphics in a field, and the first renderer
 * customization inside that call paints the group background with it and then clears the field.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicGroupTableHeaderUI;
import com.jidesoft.plaf.basic.BasicGroupTableHeaderUIDelegate;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jide.JideTableHeaderPainter;
import de.torrito.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;

/**
 * This is similar to CezanneJideTableHeaderAutoFilterUI, so you should know
 * what's going on here...
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableHeaderGroupUI extends BasicGroupTableHeaderUI implements JideTableHeaderPainter.TableHeaderCellUiProvider {

    /**
     * Null outside the installUI and uninstallUI span, and every delegating method here relies on
     * it being set.
     */
    protected GroupInnerUI ui;

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneJideTableHeaderGroupUI();
    }

    @Override
    public CezanneUI<JTableHeader> getUI() {
        return ui;
    }

    // everything else is the same in CezanneJideTableHeaderEditableUI...

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        ui = new GroupInnerUI();
        ui.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        ui.uninstallUI(c);
        ui = null;

        super.uninstallUI(c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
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
        return ui.getCellUI();
    }

    @Override
    protected void rolloverColumnUpdated(int oldColumnIndex, int newColumnIndex) {
        super.rolloverColumnUpdated(oldColumnIndex, newColumnIndex);

        ui.rolloverColumnUpdated(oldColumnIndex, newColumnIndex);
    }

    public static class GroupInnerUI extends CezanneJideTableHeaderAutoFilterUI.AutoFilterInnerUI {

        /**
         * Property name that triggers the opacity change in propertyChange.
         */
        private final static String lookupKey = "";

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only an event whose property name equals lookupKey changes opacity. Every event,
            // matching or not, is still passed to the superclass.
            if (CezanneStrings.equals(evt.getPropertyName(), lookupKey)) {
                // make sure the header and its viewport are not opaque
                final JTableHeader c = getJComponent();

                c.setOpaque(false);

                final Container parent = c.getParent();
                // A viewport parent is made non-opaque too, because otherwise it would fill the
                // area behind the see-through header. Any other parent is left alone.
                if (parent instanceof JViewport) {
                    ((JViewport) parent).setOpaque(false);
                }
            }

            super.propertyChange(evt);
        }

    }

    @ReflectionTarget
    public static class JideDelegate extends BasicGroupTableHeaderUIDelegate {

        /**
         * Non-null only while paintGroupCell is running and before the first renderer
         * customization in it has used the value.
         */
        protected Graphics groupGraphics;

        @ReflectionTarget
        public JideDelegate(final JTableHeader header, final CellRendererPane rendererPane) {
            super(header, rendererPane);
        }

        @Override
        protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex, Object value, boolean isSelected, boolean hasFocus, boolean rollover) {
            JideTableHeaderPainter.paintCell(_header, g, cellRect, 0, columnIndex, value, isSelected, hasFocus, rollover);
            super.paintCell(g, cellRect, columnIndex, value, isSelected, hasFocus, rollover);
        }

        @Override
        protected void paintGroupCell(final Graphics g, final Rectangle cellRect, final int column, final Object value, final boolean selected, final boolean focused) {
            // kept for the renderer customization, which paints the group cell background
            groupGraphics = g;
            // The finally block clears the field even if JIDE painting throws, so a later
            // customization cannot draw with a stale Graphics.
            try {
                super.paintGroupCell(g, cellRect, column, value, selected, focused);
            } finally {
                groupGraphics = null;
            }
        }

        @Override
        protected void customizeRendererComponent(final Component c, final int row, final int column, final Rectangle boundsIncludingMargin) {
            // The background is painted and the renderer is made non-opaque before the JIDE
            // customization runs, so the renderer draws over the painted background.
            paintRendererBackground(c, row, column, boundsIncludingMargin);
            super.customizeRendererComponent(c, row, column, boundsIncludingMargin);
        }

        protected void paintRendererBackground(final Component c, final int row, final int column, final Rectangle boundsIncludingMargin) {
            // An opaque renderer would fill its bounds and hide the background painted underneath.
            // Renderers that are not JComponents keep their opacity.
            if (c.isOpaque() && c instanceof JComponent) {
                ((JComponent) c).setOpaque(false);
            }

            // only painted once per group cell
            if (groupGraphics != null) {
                // Uses the renderer's own row and column with a null value and no selection, focus
                // or rollover state.
                JideTableHeaderPainter.paintCell(_header, groupGraphics, boundsIncludingMargin, row, column, null, false, false, false);
                // Once cleared, later customizations within the same paintGroupCell call skip this
                // step. Outside paintGroupCell the field is already null, so nothing is painted
                // here.
                groupGraphics = null;
            }
        }

    }

}
