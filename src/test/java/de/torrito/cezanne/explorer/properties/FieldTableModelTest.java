/*
 * Tests the reflective field tree of a selected object. setRootNode takes an object, and its
 * fields become PropertyNode children with the type name in column 1 and the value in column 2.
 * The tests check four things: static fields come first, refreshRoot rereads values and fires
 * treeNodesChanged, a TreeTableModel turns such a tree event into a table update of the node's
 * visible row, and a field that cannot be read shows "?" and is a leaf.
 */
package de.torrito.cezanne.explorer.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.util.TransparentTree;
import de.torrito.cezanne.util.TreeTableModel;

class FieldTableModelTest {

	/**
	 * Searches the parent's direct children by field name and returns null if none matches, so a
	 * failed lookup shows up in the next assertion.
	 */
	private static PropertyNode child(FieldTableModel model, Object parent, String name) {
		for (int i = 0; i < model.getChildCount(parent); i++) {
			PropertyNode node = (PropertyNode) model.getChild(parent, i);
			if (name.equals(node.getName())) {
				return node;
			}
		}
		return null;
	}

	@Test
	void listsTheFieldsOfTheSelectedComponentStaticOnesFirst() {
		FieldTableModel model = new FieldTableModel();
		model.setRootNode(new JButton("press"));

		PropertyNode text = child(model, model.getRoot(), "text");
		assertNotNull(text);
		assertEquals("press", model.getValueAt(text, 2));
		assertEquals(String.class.getName(), model.getValueAt(text, 1));
		PropertyNode first = (PropertyNode) model.getChild(model.getRoot(), 0);
		// The root's first child must be a static field, which is how statics are ordered before
		// instance fields.
		assertTrue(java.lang.reflect.Modifier.isStatic(first.field.getModifiers()));
	}

	@Test
	void refreshReportsAChangedValue() {
		FieldTableModel model = new FieldTableModel();
		JButton button = new JButton("before");
		model.setRootNode(button);
		List<TreeModelEvent> changes = new ArrayList<>();
		model.addTreeModelListener(new TreeModelListener() {
			@Override public void treeNodesChanged(TreeModelEvent e) { changes.add(e); }
			@Override public void treeNodesInserted(TreeModelEvent e) { }
			@Override public void treeNodesRemoved(TreeModelEvent e) { }
			@Override public void treeStructureChanged(TreeModelEvent e) { }
		});

		button.setText("after");
		model.refreshRoot();

		assertEquals("after", model.getValueAt(child(model, model.getRoot(), "text"), 2));
		assertTrue(!changes.isEmpty());
	}

	@Test
	void aChangedFieldBelowAnExpandedOneUpdatesItsOwnTableRow() {
		FieldTableModel model = new FieldTableModel();
		model.setRootNode(new JButton("press"));
		TransparentTree tree = new TransparentTree(model);
		TreeTableModel tableModel = new TreeTableModel(model, tree);
		Object root = model.getRoot();
		int opened = 0;
		// Walks to the first child that has children of its own. This assumes the button has such
		// a field, or getChild runs past the last child.
		while (model.isLeaf(model.getChild(root, opened))) {
			opened++;
		}
		// Expanding that node pushes every later sibling further down the tree's rows, so the row
		// of child opened + 1 no longer equals its child index.
		tree.expandPath(new TreePath(new Object[] { root, model.getChild(root, opened) }));
		Object changed = model.getChild(root, opened + 1);
		List<TableModelEvent> updates = new ArrayList<>();
		tableModel.addTableModelListener(updates::add);

		// The event goes straight to the table model, in the form the field model sends, and names
		// the changed child by its index under the root.
		tableModel.treeNodesChanged(new TreeModelEvent(model, new Object[] { root }, new int[] { opened + 1 }, new Object[] { changed }));

		int row = tree.getRowForPath(new TreePath(new Object[] { root, changed }));
		// The first and last row of the update both equal the tree row of the changed node, so
		// exactly that one row is updated.
		assertEquals(row, updates.get(0).getFirstRow());
		assertEquals(row, updates.get(0).getLastRow());
	}

	@Test
	void aFieldThatCannotBeOpenedIsShownAsUnreadableLeaf() {
		FieldTableModel model = new FieldTableModel();
		model.setRootNode(new ArrayList<>(Arrays.asList("a")));

		// The "size" field of an ArrayList is expected to be unreadable here: its value shows as
		// "?" and it has no children to open.
		PropertyNode size = child(model, model.getRoot(), "size");
		assertEquals("?", model.getValueAt(size, 2));
		assertTrue(model.isLeaf(size));
	}
}
