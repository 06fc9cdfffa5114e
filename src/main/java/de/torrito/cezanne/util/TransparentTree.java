package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

@CodeGroup("cezanne-util")
public class TransparentTree extends JTree {

	private static final long
	serialVersionUID = 1L;
	protected static final Color
	transparent = new Color(0, true);
	
	/** Creates a tree for the given model with a transparent background and no border. */
	public TransparentTree(ColumnTreeModel model) {
		super(model);
		setBackground(new Color(0, true));
		setBorder(new EmptyBorder(0,0,0,0));
	    setOpaque(false);
	}

	@Override
	public void setForeground(Color c) {
		super.setForeground(c);
		
		TreeCellRenderer R = getCellRenderer();
		
		{
			if (R instanceof DefaultTreeCellRenderer) {
				if(c instanceof UIResource) {
					c = new Color(c.getRGB(), true);
				}
				
				final
				DefaultTreeCellRenderer
				Rc = (DefaultTreeCellRenderer) R;
				
				Rc.setTextNonSelectionColor(c);
Rc.setTextSelectionColor(c);
Rc.setBackgroundNonSelectionColor(transparent);
Rc.setBackgroundSelectionColor(transparent);
			}
		}
	}

	/** Return the last path component of the given row. */
	public Object getNodeForRow(int row) {
		Object result = null;
		{
final
TreePath
path = getPathForRow(row);
			{
				result = path.getLastPathComponent();
			}
		}
		return result;
	}

	/** Shows the node's value in column 0 as text, or an empty text if there is none. */
	@Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String result = "";
		{
			Object cellValue = ((ColumnTreeModel) getModel()).getValueAt(value, 0);
			result = cellValue == null ? null : cellValue.toString();
			{
				if (result == null) {
					result = "";
				}
			}
		}
		return result;
	}

}
