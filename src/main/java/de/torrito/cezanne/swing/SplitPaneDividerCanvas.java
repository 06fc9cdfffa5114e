package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * The divider a {@link CezanneSplitPaneUI} shows while a non-continuous layout is dragged over
 * heavyweight children: a heavyweight canvas (lightweight painting would lie below the children)
 * painted by the divider region. The split pane shows it only while dragging.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SplitPaneDividerCanvas extends Canvas {
	private static final long serialVersionUID = 1L;

	protected CezanneSplitPaneUI ui;

	public SplitPaneDividerCanvas(CezanneSplitPaneUI ui) {
		this.ui = ui;
	}

	@Override
	public void paint(Graphics g) {
		// Without a divider region nothing is painted.
		SplitPaneDividerRegion region = ui.getDividerRegion();
		if (region != null) {
			// The canvas has its own coordinate space, so the divider fills it from 0,0 at the
			// canvas size.
			region.paintDivider(g, 0, 0, getWidth(), getHeight());
		}
	}
}
