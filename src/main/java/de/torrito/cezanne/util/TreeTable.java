package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose first model column is shown as a tree.
 */
@CodeGroup("cezanne-util")
public class TreeTable extends JTable {

	private static final long
	serialVersionUID = 1L;

	/** This table's tree to render. */
	protected TransparentTree
	tree;

	/** This table's tree cell renderer. */
	protected TreeTableCellRenderer
	treeCellRenderer;

	/** This table's cell editor for the tree column. */
	protected TreeTableCellEditor
	editor;


	/** The constructor sets up the tree view of the tree table and creates the renderer, editor and models it needs. */
	public TreeTable (ColumnTreeModel model) {
		tree = new TransparentTree(model);
		treeCellRenderer = new TreeTableCellRenderer(this, tree);
		editor = new TreeTableCellEditor(this, tree);

		setModel(new TreeTableModel(model, tree));

		// The tree and the table share one selection.
		TreeSelectionBridge selection = new TreeSelectionBridge();
		tree.setSelectionModel(selection);
		setSelectionModel(selection.getListSelectionModel());
		// Look and feel (reduce table borders)
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0,0));

		// Pass the table's row height on to the tree.
		setRowHeight(getRowHeight());
	}

	@Override
	public void setRowHeight(int rowHeight) {
		{
			super.setRowHeight(rowHeight);
			// Keep JTree's and JTable's row heights consistent.
			{
				if (tree != null) {
					tree.setRowHeight(rowHeight);	
				}
			}
		}
	}

	/** The tree column uses the tree renderer. */
	@Override
	public TableCellRenderer getCellRenderer (int row, int column) {
		{
			if (isTreeColumn(column)) {
				return treeCellRenderer;
			} else {
				return super.getCellRenderer(row, column);
			}
		}
	}

	/** The tree column uses the tree editor. */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		{
			if (isTreeColumn(column)) {
				return editor;
			} else {
				return super.getCellEditor(row, column);
			}
		}
	}

	/** Whether the given view column shows the model's first column, which holds the tree. */
	protected boolean isTreeColumn(int column) {
		return (convertColumnIndexToModel(column) == 0);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (tree != null) {
			tree.updateUI();
		}
		if (treeCellRenderer != null) {
			treeCellRenderer.updateUI();
		}
	}

}
