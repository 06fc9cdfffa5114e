package de.torrito.cezanne.swing.tree;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

/**
 * Cell editor a {@link de.torrito.cezanne.swing.CezanneTreeUI} installs when the style asks for styled
 * editing: the text is edited in a text field styled like the other text fields of the look and feel
 * (with the client style tag of the tree), not in the plain field of the basic editor.
 */
@CodeGroup("cezanne-core")
public class CezanneStyledCellEditor extends CezanneDefaultCellEditor {

	/**
	 * Creates an editor for a tree.
	 *
	 * @param tree the tree
	 * @param renderer the renderer whose icons the editor shows, may be <code>null</code>
	 */
	public CezanneStyledCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
	}

	@Override
	protected TreeCellEditor createTreeCellEditor() {
		// This becomes the editor the base editor delegates to. A plain JTextField is created so
		// that it can take the tree's client style tag.
		DefaultCellEditor editor = new DefaultCellEditor(new JTextField());
		// The inner editor accepts a single click. The outer editor still decides whether a click
		// starts editing.
		editor.setClickCountToStart(1);
		return editor;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		// super sets editingComponent, so the tag can only be copied after this call.
		Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		// The tag is copied on every edit, so a change of the tree's tag reaches the next edit.
		// The instanceof check also covers a null component.
		if (editingComponent instanceof JComponent) {
			CezanneUtil.setClientPropertiesTag((JComponent) editingComponent, CezanneUtil.getClientPropertiesTag(tree));
		}
		return component;
	}
}
