/*
 * Hands JIDE side-pane item background painting to a CezanneSidePaneRenderer attached to the pane.
 * createUI attaches the renderer to the component and returns a new UI. Each paint looks up the
 * attached UI again and falls back to JIDE's basic painting when there is none.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicSidePaneUI;
import com.jidesoft.swing.SidePaneItem;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup({"cezanne-jide-common", "cezanne-jide-dock"})
public class CezanneJideDockingSidePaneUI extends BasicSidePaneUI {

	@ReflectionTarget
	static public ComponentUI createUI(JComponent c) {
		CezanneSidePaneRenderer.install(c);
		return new CezanneJideDockingSidePaneUI();
	}

	@Override
	protected void paintItemBackground(final SidePaneItem item, final Graphics g, final Rectangle rect, final int tabPlacement) {
		// The cast assumes that any UI attached to the side pane is a CezanneSidePaneRenderer.
		final CezanneSidePaneRenderer renderer = (CezanneSidePaneRenderer)CezanneUtil.getAttachedUI(_sidePane);
		if (renderer != null) {
			renderer.paintItem(g, _sidePane, item, rect, tabPlacement);
		} else {
			// With no attached renderer, items keep JIDE's basic background.
			super.paintItemBackground(item, g, rect, tabPlacement);
		}
	}

}
