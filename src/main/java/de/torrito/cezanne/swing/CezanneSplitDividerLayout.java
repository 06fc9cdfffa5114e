/*
 * Supplies the inherited divider layout with one divider's data: the left and right one-touch
 * buttons as the first and second components, the offset, fixed size and fill flag from the style
 * of the divider region's context, and the one-touch flag and orientation from the divider's split
 * pane. Each getter reads the current value on every call, so a changed style or split pane takes
 * effect at the next layout.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.plaf.UIResource;

/**
 * Lays out the one-touch buttons of a {@link CezanneSplitPaneDivider} with the values of the divider's
 * style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneSplitDividerLayout extends CezanneDividerLayout implements UIResource {

	protected CezanneSplitPaneDivider divider;

	public CezanneSplitDividerLayout(CezanneSplitPaneDivider divider) {
		this.divider = divider;
	}

	@Override
	protected JComponent getFirstComponent() {
		return divider.getLeftButton();
	}

	@Override
	protected JComponent getSecondComponent() {
		return divider.getRightButton();
	}

	@Override
	protected boolean isOneTouch() {
		JSplitPane splitPane = divider.getSplitPane();
		return splitPane != null && splitPane.isOneTouchExpandable();
	}

	@Override
	protected int getOffset() {
		return CezannePropertiesSplitPaneDivider.OFFSET.get(divider.getCezanneUI().getDividerRegion().getContext());
	}

	@Override
	protected Integer getFixedSize() {
		return CezannePropertiesSplitPaneDivider.FIXED_SIZE.get(divider.getCezanneUI().getDividerRegion().getContext());
	}

	@Override
	protected boolean isFill() {
		return CezannePropertiesSplitPaneDivider.FILL.get(divider.getCezanneUI().getDividerRegion().getContext());
	}

	@Override
	protected boolean isVertical() {
		JSplitPane splitPane = divider.getSplitPane();
		// A horizontal split puts its two sides left and right of each other, so the divider
		// between them stands upright; without a split pane the divider is taken as vertical too.
		return splitPane == null || splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
	}
}
