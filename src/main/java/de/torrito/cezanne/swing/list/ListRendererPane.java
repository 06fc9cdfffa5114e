/*
 * Cell renderer pane for a list UI that hands each component added to it to the UI's list service
 * for styling before Swing adds it.
 */
package de.torrito.cezanne.swing.list;

import de.torrito.cezanne.swing.CezanneListUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.CellRendererPane;

@CodeGroup("cezanne-core")
public class ListRendererPane extends CellRendererPane {

	private static final long serialVersionUID = 1L;
	
	protected CezanneListUI ui;

	public ListRendererPane(CezanneListUI ui) {
		this.ui = ui;
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// The service is called before the component joins the pane; -1 is passed because no row
		// is known when a component is added.
		ui.getListService().styleRenderComponent(ui, comp, -1);
		super.addImpl(comp, constraints, index);
	}

	@Override
	public void paintComponent(Graphics g, Component c, Container p, int x, int y, int w, int h, boolean shouldValidate) {
		// Only delegates to CellRendererPane.
		super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
	}
}
