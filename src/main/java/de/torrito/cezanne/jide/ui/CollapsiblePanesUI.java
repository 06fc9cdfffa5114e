/*
 * Styles JIDE CollapsiblePanes under the collapsible-pane container region and, after each style
 * install, copies the style's gap value onto the component.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePanes;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneContainer;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JPanel;

/**
 * Das CezanneBasicPanelUI für CollapsiblePanes.
 */
@CodeGroup("cezanne-jide-components")
public class CollapsiblePanesUI extends CezannePanelUI implements CezannePropertiesCollapsiblePaneContainer {

	@Override
	public void installContext(JPanel c) {
		context = CezanneUtil.createContext(this, c, VersatileRegions.COLLAPSIBLE_PANE_CONTAINER);
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean installBorder, boolean installContent) {
		super.installStyle(context, installBorder, installContent);
		applyGap(context);
	}

	/**
	 * Setzt den Abstand zwischen den Panels.
	 *
	 * @param context Kontext, aus dem der Abstand gelesen wird.
	 */
	protected void applyGap(CezanneContext<JPanel> context) {
		Integer g = gap.get(context);
		// When the style defines no gap, the component's current gap is left as it is.
		if (g != null) {
			// Any exception from the cast or from setGap is swallowed, so installStyle still
			// completes.
			try {
				((CollapsiblePanes) context.getComponent()).setGap(g.intValue());
			} catch (Exception sqe) {
				// NICHTS
			}
		}
	}

}
