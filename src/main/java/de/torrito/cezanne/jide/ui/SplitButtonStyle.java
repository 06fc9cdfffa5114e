package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitButton;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The style of a {@link JideSplitButton}, attached to it by {@link CezanneJideSplitButtonUI}: the button's region
 * and the part that opens the menu (the split area), which is painted as an arrow button.
 */
@CodeGroup("cezanne-jide-common")
public class SplitButtonStyle extends AbstractAttachedUI<JideSplitButton> {

	/**
	 * Sub-region tied to this style: it is updated after each style install and disposed when the
	 * context is released.
	 */
	protected final SubRegionUIBase<SplitButtonStyle, JideSplitButton> splitArea;

	/**
	 * Creates the style of a split button.
	 * 
	 * @param button
	 *            The split button.
	 */
	public SplitButtonStyle(JideSplitButton button) {
		super(button);
		splitArea = new SubRegionUIBase<SplitButtonStyle, JideSplitButton>(this, CezanneSwingRegions.ARROW_BUTTON);
	}

	/**
	 * Attaches a new style to a split button.
	 * 
	 * @param c
	 *            The split button.
	 */
	public static void attach(JComponent c) {
		JideSplitButton button = (JideSplitButton) c;
		CezanneUtil.attachUIExact(button, new SplitButtonStyle(button));
	}

	@Override
	public void installStyle(CezanneContext<JideSplitButton> context, boolean force, boolean soft) {
		super.installStyle(context, force, soft);
		// The final field is null only before the constructor assigns it, so an installStyle that
		// runs during the super constructor must skip the update.
		if (splitArea != null) {
			splitArea.update();
		}
	}

	/**
	 * Paints the split area in the state of the button.
	 * 
	 * @param g
	 *            The graphics.
	 * @param area
	 *            The bounds of the split area.
	 */
	public void paintSplitArea(Graphics g, Rectangle area) {
		// The button's state is lent to the sub-region for this one paint and cleared after, so no
		// state lingers between paints.
		splitArea.copyRegionBounds(area);
		splitArea.setRegionState(getRegionState());
		splitArea.paintRegion(g);
		splitArea.clearRegionState();
	}

	@Override
	protected void releaseContext() {
		// The sub-region is disposed first, while this style's context still exists.
		splitArea.dispose();
		super.releaseContext();
	}
}
