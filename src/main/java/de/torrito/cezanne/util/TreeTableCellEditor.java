/*
 * Cell editor for the tree column of a TreeTable that never opens an editor of its own.
 * isCellEditable passes mouse events to the JTree, shifted into its x coordinates, and returns
 * false so the table itself does not edit. The editor component and value are both null.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;

@CodeGroup("cezanne-util")
public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    public TreeTableCellEditor(TreeTable table, JTree tree) {
        this.table = table;
        this.tree = tree;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return null;
    }

    public Object getCellEditorValue() {
        return null;
    }

    public boolean isCellEditable(EventObject event) {
        if (event instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)event;
            // Forwards the click to the tree; two clicks within 300 ms count as a double click.
            int clickCount = 1;
            long current = System.currentTimeMillis();
            // Only the gap to the previous click counts. Clicks at 1000, 1250 and 1400 ms get
            // counts 1, 2 and 2.
            if (current - lastClickTime < 300) {
                clickCount = 2;
            }
            lastClickTime = current;
            // The x offset is the left edge of model column 0 in view order. Row 0 suffices
            // because every row shares the same column bounds, and y is passed on unchanged.
            int col = table.convertColumnIndexToView(0);
            Rectangle cellRect = table.getCellRect(0, col, true);
            MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(), me.getX() - cellRect.x, me.getY(), clickCount, me.isPopupTrigger());
            tree.dispatchEvent(newME);
        }
        return false;
    }

    protected TreeTable table;
    protected JTree tree;
    protected long lastClickTime;

}
