package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

/**
 * One drag of a {@link CezanneSplitPaneDivider}: remembers where the mouse grabbed the divider and
 * moves the divider with the mouse, kept between the minimum and the maximum divider location of the
 * split pane's UI. Mouse events come from the divider or from the split pane (the non-continuous
 * divider), already mirrored for right-to-left split panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDividerDrag {

	protected CezanneSplitPaneDivider divider;

	/** Whether the divider moves horizontally (between a left and a right component). */
	protected boolean horizontal;

	/** Distance of the grabbing point from the divider's leading edge. */
	protected int offset;

	protected int minimum;

	protected int maximum;

	/**
	 * Starts a drag at the given mouse press.
	 *
	 * @param divider the dragged divider
	 * @param e the mouse press, on the divider or on the split pane
	 */
	public CezanneDividerDrag(CezanneSplitPaneDivider divider, MouseEvent e) {
		this.divider = divider;
		CezanneSplitPaneUI ui = divider.getCezanneUI();
		JSplitPane splitPane = ui.getSplitPane();
		horizontal = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT;
		int dividerPosition = horizontal ? divider.getX() : divider.getY();
		int mousePosition = horizontal ? e.getX() : e.getY();
		// A press on the divider comes in divider coordinates, so the mouse position is already
		// the offset. A press on the split pane needs the divider's position subtracted first.
		offset = e.getSource() == divider ? mousePosition : mousePosition - dividerPosition;
		int dividerExtent = horizontal ? divider.getWidth() : divider.getHeight();
		Component left = splitPane.getLeftComponent();
		Component right = splitPane.getRightComponent();
		// A missing component, or a grab more than one pixel before the divider or at or past its
		// far edge, sets maximum to -1, which makes the drag not draggable.
		if (left == null || right == null || offset < -1 || offset >= dividerExtent) {
			maximum = -1;
		} else {
			minimum = ui.getMinimumDividerLocation(splitPane);
			maximum = ui.getMaximumDividerLocation(splitPane);
			if (maximum < minimum) {
				// If the UI reports a maximum below its minimum, both become 0, and isDraggable
				// then refuses the drag.
				minimum = maximum = 0;
			}
		}
	}

	/** @return whether the divider can move at all */
	public boolean isDraggable() {
		// A maximum of 0 or -1 blocks dragging, so a range that ends at 0 cannot be dragged.
		return maximum > 0;
	}

	/**
	 * Computes the divider location for a mouse position: the mouse less the grabbing offset, kept
	 * between the minimum and the maximum location.
	 *
	 * @param e the mouse event, on the divider or on the split pane
	 * @return the divider location
	 */
	public int getLocation(MouseEvent e) {
		int position = horizontal ? e.getX() : e.getY();
		if (e.getSource() == divider) {
			// Positions on the divider are turned into split pane coordinates. For example, a
			// divider at x 200, offset 3 and mouse x 5 on the divider give 205 - 3 = 202, before
			// clamping.
			position += horizontal ? divider.getX() : divider.getY();
		}
		return Math.min(maximum, Math.max(minimum, position - offset));
	}

	/**
	 * Moves the divider to the mouse.
	 *
	 * @param e the mouse event
	 * @param finish true on the mouse release, which ends the drag
	 */
	public void dragTo(MouseEvent e, boolean finish) {
		if (isDraggable()) {
			divider.moveDivider(getLocation(e), finish);
		}
	}
}
