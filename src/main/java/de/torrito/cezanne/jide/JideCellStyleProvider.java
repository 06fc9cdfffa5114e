package de.torrito.cezanne.jide;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.TableStyleProvider;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.properties.CezannePropertiesTable;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.plaf.UIResource;

/**
 * <p align=right>
 * <table border=0 cellspacing=0 cellpadding=2 width=100%>
 * <tr><td bgcolor=#CCCCFF><font face=arial,helvetica><font size=-1>
 * <b>{@link JideCellStyleProvider}</b></font>
 * </table>
 *
 * <p>
 * Provide cell styles for alternate row colors depending on Cezanne.
 *
 * @see com.jidesoft.grid.TableStyleProvider
 * @see CezannePropertiesTable#CEZANNE_PROPERTY_ALTERNATE_ROW_COLOR
 */
@CodeGroup("cezanne-jide-grids")
public class JideCellStyleProvider implements TableStyleProvider, UIResource {

    protected CezanneContext<JTable> context;
    protected CellStyle cellStyle;

    /**
     * Creates a {@link JideCellStyleProvider} delegating to Cezanne.
     *
     * @param context {@link CezanneContext} for the {@link JTable}.
     */
    public JideCellStyleProvider(final CezanneContext<JTable> context) {
        this.context = context;
        cellStyle = new CellStyle();
    }

    /**
     * Installs a new {@link de.torrito.cezanne.jide.JideCellStyleProvider} if the table is a
     * {@link CellStyleTable}.
     *
     * @param context {@link CezanneContext} for the {@link JTable}.
     */
    public static void install(final CezanneContext<JTable> context) {
        final JTable table = context.getComponent();
        if (!(table instanceof CellStyleTable)) {
            return;
        }

        CellStyleTable cellStyleTable = (CellStyleTable)table;

        cellStyleTable.setTableStyleProvider(new JideCellStyleProvider(context));
    }

    /**
     * Uninstalls the CellStyleProvider.
     *
     * @param context {@link CezanneContext} for the {@link JTable}.
     */
    public static void uninstall(final CezanneContext<JTable> context) {
        final JTable table = context.getComponent();
        if (!(table instanceof CellStyleTable)) {
            return;
        }

        CellStyleTable cellStyleTable = (CellStyleTable)table;

        // only remove a provider that is a UIResource.
        if (cellStyleTable.getTableStyleProvider() instanceof UIResource) {
            cellStyleTable.setTableStyleProvider(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellStyle getCellStyleAt(JTable table, int row, int column) {
        // ensure to have actual values.
        context.refresh();
        cellStyle.setFont(context.getFont());

        Color bg = null;
        if (row % 2 != 0) {
            bg = CezannePropertiesTable.CEZANNE_PROPERTY_ALTERNATE_ROW_COLOR.getColor(context);
        }
        if (bg == null) {
            bg = context.getColor(ColorUsage.BACKGROUND);
        }
        cellStyle.setBackground(bg);
        cellStyle.setForeground(context.getColor(ColorUsage.FOREGROUND));
        cellStyle.setSelectionBackground(context.getColor(ColorUsage.SELECTION_BACKGROUND));
        cellStyle.setSelectionForeground(context.getColor(ColorUsage.SELECTION_FOREGROUND));

        return cellStyle;
    }
}
