package de.torrito.cezanne.swing.tree;

import de.torrito.cezanne.CezanneCellComponent;
import de.torrito.cezanne.CezanneState;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer of the tree rows of a {@link de.torrito.cezanne.swing.CezanneTreeUI}: carries the selected
 * and focused state of its row to its own style while it paints. With the native renderer it paints
 * selection background and focus border itself, as the {@link DefaultTreeCellRenderer} does; otherwise
 * the row's style paints them and the renderer stays transparent.
 */
@CodeGroup("cezanne-core")
public class CezanneTreeCellRenderer extends DefaultTreeCellRenderer implements CezanneCellComponent, UIResource {
	private static final long serialVersionUID = 1L;

	/** Whether the renderer paints selection and focus itself. */
	protected boolean nativeRenderer;

	public CezanneTreeCellRenderer(boolean nativeRenderer) {
		this.nativeRenderer = nativeRenderer;
		// With null colors the base renderer paints no background or selection border, so the
		// row's style shows through.
		if (!nativeRenderer) {
			setBackgroundNonSelectionColor(null);
			setBackgroundSelectionColor(null);
			setBorderSelectionColor(null);
		}
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// One renderer paints every row. Clearing the state for plain rows stops a selected or
		// focused row's state from leaking into the next row.
		if (!selected && !hasFocus) {
			CezanneState.resetRenderComponentState(this);
		} else {
			CezanneState.setRenderComponentState(this, selected, hasFocus, tree.isEnabled());
		}
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// The renderer itself is returned, not the component from super, so the state set above is
		// the state that gets painted.
		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Reset after painting, because the same instance is asked for the next row.
		CezanneState.resetRenderComponentState(this);
	}
}
