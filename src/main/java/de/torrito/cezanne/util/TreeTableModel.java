package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table model that delegates all data access to its columnModel.
 * Rows are the visible rows of the tree view.
 */
@CodeGroup("cezanne-util")
public class TreeTableModel extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
{

    /*
     * Constants ==============================================================================================
     */

    /**
     * Serial format ID.
     */
    private static final long serialVersionUID = 1L;


    /*
     * View =============================================================================================
     */

    /**
     * Column model providing access to the actual tree to display.
     */
    protected ColumnTreeModel columnModel;

    /**
     * The tree view providing row access.
     */
    protected TransparentTree treeView;


    /*
     * Construction ================================================================================
     */

    /**
     * Creates a new tree table model.
     * 
     * @param columnModel
     *            The table model providing access to an actual tree structure.
     * @param treeView
     *            The tree view to forward row/col access to.
     */
    public TreeTableModel(ColumnTreeModel columnModel, TransparentTree treeView)
    {
        super();
        this.treeView = treeView;
        this.columnModel = columnModel;
        treeView.addTreeExpansionListener(this);
        this.columnModel.addTreeModelListener(this);
    }


    /*
     * Tree Model ==============================================================================
     */

    /**
     * Gets the column count of the assigned column model.
     * 
     * @return Column count.
     */
    @Override
    public int getColumnCount()
    {
        return columnModel.getColumnCount();
    }

    /**
     * Gets the column name of the identified column.
     * Relies on the assigned column model.
     * 
     * @return Column name.
     */
    @Override
    public String getColumnName(int column)
    {
        return columnModel.getColumnName(column);
    }

    /**
     * Gets the column class of the identified column.
     * Relies on the assigned column model.
     * 
     * @return Column class.
     */
    @Override
    public Class<?> getColumnClass(int column)
    {
        return columnModel.getColumnClass(column);
    }

    /**
     * Gets the row count of the tree view.
     * 
     * @return Row count.
     */
    @Override
    public int getRowCount()
    {
        return treeView.getRowCount();
    }

    /**
     * Gets the value of the identified cell.
     * Relies on the assigned column model and the row ID access provided by the tree view.
     * 
     * @param rowIndex
     *            Row index, in view rows.
     * @param columnIndex
     *            Column index.
     * @return Cell value.
     */
    @Override
    public Object getValueAt(
        int rowIndex
        , int columnIndex)
    {
        return columnModel.getValueAt(treeView.getNodeForRow(rowIndex), columnIndex);
    }

    /**
     * Returns whether the cell is editable.
     * Relies on the assigned column model and the row ID access provided by the tree view.
     * Always returns true for column zero (the tree's node display).
     * 
     * @param rowIndex
     *            Row index, in view rows.
     * @param columnIndex
     *            Column index.
     * @return True if editable.
     */
    @Override
    public boolean isCellEditable(
        int rowIndex
        , int columnIndex)
    {
        if (columnIndex == 0)
        {
            return true;
        }
        return columnModel.isCellEditable(treeView.getNodeForRow(rowIndex), columnIndex);
    }
    
    /**
     * Sets the value of an identified cell.
     * Relies on the assigned column model and the row ID access provided by the tree view.
     * 
     * @param value
     *            Value.
     * @param rowIndex
     *            Row index, in view rows.
     * @param columnIndex
     *            Column index.
     */
    @Override
    public void setValueAt(
        Object value
        , int rowIndex
        , int columnIndex)
    {
        columnModel.setValueAt(value, treeView.getNodeForRow(rowIndex), columnIndex);
    }


    /*
     * Listener =============================================================================
     */

    /**
     * Declares all data to have been changed.
     * Implies tree expansion.
     */
	@Override
    public void treeExpanded(TreeExpansionEvent event)
    {
        fireTableDataChanged();
    }

    /**
     * Declares all data to have been changed.
     * Implies tree retraction.
     */
	@Override
    public void treeCollapsed(TreeExpansionEvent event)
    {
        fireTableDataChanged();
    }

    /**
     * Declares all data to have been changed.
     * Implies restructured tree components.
     */
	@Override
    public void treeStructureChanged(TreeModelEvent e)
    {
        fireTableDataChanged();
    }

    /**
     * Declares all data to have been changed.
     * Implies removed tree components.
     */
	@Override
    public void treeNodesRemoved(TreeModelEvent e)
    {
        fireTableDataChanged();
    }

    /**
     * Declares all data to have been changed.
     * Implies inserted tree components.
     */
	@Override
    public void treeNodesInserted(TreeModelEvent e)
    {
        fireTableDataChanged();
    }

    /**
     * Declares changed data.
     * Declares the range of the changed child rows if the parent is expanded.
     * Implies modified tree components.
     */
	@Override
    public void treeNodesChanged(TreeModelEvent event)
    {
    	// tree access
        int parentRow = treeView.getRowForPath(new TreePath(event.getPath()));
        if (parentRow != -1)
        {
            if (event.getChildIndices() == null || event.getChildren() == null)
            {
                fireTableRowsUpdated(parentRow, parentRow);
            }
            else
            {
                if (treeView.isExpanded(parentRow))
                {
                    int firstRow = Integer.MAX_VALUE;
                    int lastRow = 0;
                    for (Object child : event.getChildren())
                    {
                        int childRow = treeView.getRowForPath(event.getTreePath().pathByAddingChild(child));
                        firstRow = Math.min(firstRow, childRow);
                        lastRow = Math.max(lastRow, childRow);
                    }
                    fireTableRowsUpdated(firstRow, lastRow);
                }
            }
        }
    }


}
