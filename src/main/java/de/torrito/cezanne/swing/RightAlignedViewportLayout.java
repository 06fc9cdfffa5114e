package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.ViewportLayout;
import javax.swing.plaf.UIResource;

/**
 * Viewport layout that keeps the view of a right-to-left scroll pane at its right end while the
 * viewport or the view is resized, as long as the user had not scrolled away from that end.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class RightAlignedViewportLayout extends ViewportLayout implements UIResource {

	private static final long serialVersionUID = 1L;

	/** Whether the view showed its right end at the last update. */
	protected boolean atRightEnd = true;

	/**
	 * Starts at -1 so that the first update counts as a resize.
	 */
	protected int lastExtentWidth = -1;

	protected int lastViewWidth = -1;

	/**
	 * Scrolls a right-to-left viewport to the right end of its view after a change of size, if it
	 * showed that end before.
	 *
	 * @param viewport the viewport laid out by this layout
	 */
	public void updateRightAlignment(JViewport viewport) {
		if (viewport.getView() == null || !isRightToLeft(viewport)) {
			return;
		}
		Dimension viewSize = viewport.getViewSize();
		Dimension extentSize = viewport.getExtentSize();
		// For example, a view 500 wide in an extent 200 wide gives a right end of 300; a view
		// narrower than the extent gives 0.
		int rightEnd = Math.max(0, viewSize.width - extentSize.width);
		Point position = viewport.getViewPosition();
		// Only a change of size moves the view; plain scrolling only updates atRightEnd.
		boolean resized = extentSize.width != lastExtentWidth || viewSize.width != lastViewWidth;
		lastExtentWidth = extentSize.width;
		lastViewWidth = viewSize.width;
		if (resized && atRightEnd && position.x != rightEnd) {
			position.x = rightEnd;
			viewport.setViewPosition(position);
		}
		// The position is read back after any move, so scrolling away from the right end stops the
		// alignment until the user returns there.
		atRightEnd = viewport.getViewPosition().x == rightEnd;
	}

	/**
	 * Tells whether the viewport is laid out right to left: its parent (the scroll pane) decides, as
	 * for the {@link ViewportLayout}.
	 */
	protected boolean isRightToLeft(JViewport viewport) {
		Container parent = viewport.getParent();
		// Without a parent, the viewport's own orientation decides.
		return !(parent == null ? viewport : parent).getComponentOrientation().isLeftToRight();
	}
}
