package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * The divider of a split pane: paints the divider and the line that follows the mouse while a
 * non-continuous layout is dragged.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SplitPaneDividerRegion extends SubRegionUIBase<CezanneSplitPaneUI, JSplitPane> {

	/** The region of split pane dividers. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SPLIT_PANE_DIVIDER;

	/**
	 * Whether the divider that follows the mouse during a non-continuous drag is being painted; that
	 * one has no one-touch buttons.
	 */
	protected boolean painting;

	public SplitPaneDividerRegion(CezanneSplitPaneUI splitPaneUI) {
		super(splitPaneUI, REGION);
	}

	/** Looks up the style of the divider. */
	public void install() {
		update();
	}

	/** Releases the context of the divider. */
	public void uninstall() {
		dispose();
	}

	/** @return whether the divider that follows the mouse during a drag is being painted */
	public boolean isPainting() {
		return painting;
	}

	/**
	 * Paints the divider into the given bounds.
	 *
	 * @param g the graphics in the coordinates of the split pane
	 */
	public void paintDivider(Graphics g, int x, int y, int width, int height) {
		// The flag holds only during this call. The finally block clears it even if painting
		// throws, so later paints of the regular divider never see it set.
		painting = componentUI.isDragPaintNeeded();
		try {
			setRegionBounds(x, y, width, height);
			paintRegion(g);
		} finally {
			painting = false;
		}
	}

	@Override
	public boolean isRollover() {
		BasicSplitPaneDivider divider = componentUI.getDivider();
		// Rollover follows the basic divider's mouse-over flag; without a divider it is never
		// rollover.
		return divider != null && divider.isMouseOver();
	}

	@Override
	protected int computeRegionState() {
		int state = super.computeRegionState();
		BasicSplitPaneDivider divider = componentUI.getDivider();
		// A drag shows as pressed, but a disabled divider keeps the disabled state and never gets
		// pressed added.
		if (divider instanceof CezanneSplitPaneDivider && ((CezanneSplitPaneDivider) divider).isDragging()
				&& (state & CezanneState.DISABLED) == 0) {
			state |= CezanneState.PRESSED;
		}
		return state;
	}

	@Override
	protected CezanneDirection computeRegionDirection() {
		// A horizontal split places the children side by side, so its divider runs vertically, and
		// the other way round.
		return getJComponent().getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? CezanneDirection.VERTICAL
				: CezanneDirection.HORIZONTAL;
	}
}
