package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * The thumb of a scroll bar: rollover while the mouse is over the thumb, pressed while it is dragged.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ScrollBarThumbRegion extends SubRegionUIBase<CezanneScrollBarUI, JScrollBar> {

	/** The region of scroll bar thumbs. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SCROLL_BAR.subRegion("Thumb");

	public ScrollBarThumbRegion(CezanneScrollBarUI scrollBarUI) {
		super(scrollBarUI, REGION);
	}

	/** Sets the bounds the thumb is painted in. */
	public void setBounds(Rectangle bounds) {
		copyRegionBounds(bounds);
	}

	/** Paints the thumb in its bounds; nothing while the scroll bar has no thumb. */
	public void paint(Graphics g) {
		// An empty rectangle from setBounds means there is no thumb to paint.
		if (!regionBounds.isEmpty()) {
			paintRegion(g);
		}
	}

	@Override
	public boolean isRollover() {
		// Rollover comes from the scroll bar's UI, which tracks the mouse over the thumb.
		return componentUI.isThumbRollover();
	}

	@Override
	protected int computeRegionState() {
		int state = super.computeRegionState();
		// A disabled thumb never shows as pressed, even while dragging.
		if (componentUI.isDragging() && (state & CezanneState.DISABLED) == 0) {
			state |= CezanneState.PRESSED;
		}
		return state;
	}
}
