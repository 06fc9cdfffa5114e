/*
 * Tree model that also exposes table-like columns, so each node can act as a row with one value
 * per column, read and written by node and column index.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.tree.TreeModel;

@CodeGroup("cezanne-util")
public interface ColumnTreeModel extends TreeModel {

    public int getColumnCount();

    public String getColumnName(int column);

    public Class<?> getColumnClass(int column);

    public Object getValueAt(Object node, int column);

    public boolean isCellEditable(Object node, int column);

    public void setValueAt(Object value, Object node, int column);

}
