package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table renderer rendering a tree.
 */
@CodeGroup("cezanne-util")
public class TreeTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
    /*=============================================================================================
     * constants
     *===============================================================================================
     */

    /** Serial ID. */
    private static final long serialVersionUID = 1L;

    
    /*=============================================================================================
     * model
     *===============================================================================================
     */

    /** Associated tree table. */
    protected TreeTable host;
    
    /** Tree. */
    protected JTree tree;
    
    /** Row. */
    protected int row;
    
    
    /*=============================================================================================
     * construction
     *===============================================================================================
     */

    /**
     * Creates a new row renderer.
     */
    public TreeTableCellRenderer(
    	TreeTable host
    	, JTree tree)
    {
        super();
        this.host = host;
        this.tree = tree;
        add(this.tree);
    }
    

    /*=============================================================================================
     * implementation
     *===============================================================================================
     */

    /**
     * Sets bounds for component.
     * Sets the tree's top-Y according to the current row (to put it into focus).
     * Sets the tree's height to the table's height (to make it size-fit the whole visible area).
     */
    @Override
    public void reshape(
        int x
        , int y
        , int w
        , int h)
    {
        super.reshape(x, y, w, h);
        tree.setBounds(0, -row * tree.getRowHeight(), w, host.getHeight());
    }

    /**
     * Returns table cell renderer component.
     * Empty "" text.
     * Hands fg color through to the tree.
     * Remembers row.
     */
    @Override
    public Component getTableCellRendererComponent(
        JTable table
        , Object value
        , boolean isSelected
        , boolean cellHasFocus
        , int row
        , int column)
    {
        Component result = super.getTableCellRendererComponent(table, "", isSelected, cellHasFocus
            , row, column);
        tree.setForeground(result.getForeground());
        this.row = row;
        return this;
    }

    /**
     * Sets the foreground color. Will apply to the tree too.
     */
    @Override
    public void setForeground(Color color)
    {
        super.setForeground(color);
        if (tree != null)
        {
            tree.setForeground(color);
        }
    }
    

}
