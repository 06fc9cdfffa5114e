/*
 * Box layout for popup menus whose preferred size is computed fresh on each query.
 * preferredLayoutSize calls computePreferredSize, which adjusts the popup through
 * CezanneJVMInternals and returns 0×0 for an empty menu. Otherwise it clears cached sizes and asks
 * the box layout for its size, then widens the result for JIDE combo boxes.
 */
package de.torrito.cezanne.swing.popupmenu;

import de.torrito.cezanne.CezanneBoxLayout2;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPopupMenu;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezannePopupMenuLayout extends CezanneBoxLayout2.AxisBoxLayout implements ScalingLayout {

	private static final long serialVersionUID = 1;

	public CezannePopupMenuLayout(Container target, int axis) {
		super(target, axis);
	}

	public Dimension computePreferredSize(Container target) {
		if(target instanceof JPopupMenu) {
			JPopupMenu popup = (JPopupMenu) target;
			CezanneJVMInternals.get().adjustPopupMenu(popup);
			// An empty menu returns before any invalidation or styling runs.
			if(popup.getComponentCount() == 0) {
				return new Dimension(0, 0);
			}
		}
		// This calls the superclass method directly, so prepareMenu in the override below does not
		// run here.
		super.invalidateLayout(target);
		return super.preferredLayoutSize(target);
	}

	@Override
	public void invalidateLayout(Container target) {
		if(target instanceof JPopupMenu) {
			JPopupMenu popup = (JPopupMenu) target;
			// Menu styling is prepared whenever the layout is invalidated, before cached sizes are
			// cleared.
			CezanneUtil.getPopupMenuStyling(popup).prepareMenu(popup);
		}
		super.invalidateLayout(target);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		Dimension cPref = computePreferredSize(target);
		if(target instanceof JPopupMenu) {
			JPopupMenu menu = (JPopupMenu) target;
			Component invoker = menu.getInvoker();
			if(CezanneCoreJideUtil.isJideComboBox(invoker)) {
				// For example, an invoker 150 px wide makes the popup at least 152 px wide, so a
				// narrower menu is widened.
				cPref.width = Math.max(
						cPref.width,
						invoker.getWidth() + 2);
			}
		}
		return cPref;
	}
}
