package de.torrito.cezanne.swing.tree;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell editor a {@link de.torrito.cezanne.swing.CezanneTreeUI} installs: the editor of the basic UI,
 * which the tree UI tells when an edit session runs, and which lets go of the tree when the UI is
 * uninstalled.
 */
@CodeGroup("cezanne-core")
public class CezanneDefaultCellEditor extends DefaultTreeCellEditor implements UIResource {

	/** Whether an edit session runs. */
	protected boolean active;

	/**
	 * Creates an editor for a tree.
	 *
	 * @param tree the tree
	 * @param renderer the renderer whose icons the editor shows, may be <code>null</code>
	 */
	public CezanneDefaultCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
	}

	/**
	 * Tells the editor whether an edit session runs. When it ends, a pending start of an edit by a
	 * click is dropped, so that it doesn't start a new session at once.
	 *
	 * @param active true while editing
	 */
	public void setActive(boolean active) {
		this.active = active;
		// timer is the base editor's click-to-edit timer and is null until a click has started
		// one. Stopping it drops a pending edit start.
		if (!active && timer != null) {
			timer.stop();
		}
	}

	/** @return whether an edit session runs */
	public boolean isActive() {
		return active;
	}

	/** Lets go of the tree: removes the listeners the editor installed on it. */
	public void dispose() {
		// Stop the timer before the tree goes, so that a pending click cannot start an edit on the
		// old tree.
		setActive(false);
		// setTree(null) takes the editor's selection listener off the old tree.
		setTree(null);
	}
}
