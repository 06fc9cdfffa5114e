package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * The thumb of a slider: paints the thumb at its location, follows rollover and pressing, and shows
 * the slider's value next to the thumb while it is dragged or moved by keyboard.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SliderThumbRegion extends SubRegionUIBase<CezanneUI<JSlider>, JSlider> {

	/** The region of slider thumbs. */
	public static final CezanneRegion REGION = CezanneSwingRegions.SLIDER.subRegion("Thumb");

	/** The thumb size of the style; from the style's insets, else the sizes of the basic slider. */
	protected Dimension thumbSize = new Dimension();

	/** Whether the thumb moves in steps of the ticks while it is dragged. */
	protected boolean snapping;

	/** Whether the thumb is pressed. */
	protected boolean pressed;

	/** Whether the value shows after a keyboard move. */
	protected boolean valueShown;

	/**
	 * Label that paints the value next to the thumb; it is null after dispose.
	 */
	protected CezanneSliderValueLabel valueLabel;

	protected Timer hideTimer;

	public SliderThumbRegion(CezanneUI<JSlider> sliderUI) {
		super(sliderUI, REGION);
		valueLabel = new CezanneSliderValueLabel(this);
		// The delay is read once, here, so later changes to the tool tip dismiss delay are not
		// picked up.
		hideTimer = new Timer(ToolTipManager.sharedInstance().getDismissDelay(), this::hideValue);
		// The timer fires once and hides the value.
		hideTimer.setRepeats(false);
	}

	@Override
	public void installStyle(CezanneContext<JSlider> context, boolean initial, boolean onlyScale) {
		Insets insets = context.getInsets(null);
		// Both sums must be positive. For example, insets left 10, right 10, top 5 and bottom 5
		// give a thumb 20 wide and 10 high.
		if (insets != null && insets.left + insets.right > 0 && insets.top + insets.bottom > 0) {
			thumbSize = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		} else if (context.getComponent().getOrientation() == JSlider.VERTICAL) {
			// These are the basic slider sizes, with width and height swapped for vertical
			// sliders.
			thumbSize = new Dimension(20, 11);
		} else {
			thumbSize = new Dimension(11, 20);
		}
		// The label is not restyled on a scale-only pass.
		if (!onlyScale && valueLabel != null) {
			valueLabel.refreshStyle();
		}
	}

	/** @return the thumb size of the style; callers must not change it */
	public Dimension getThumbSize() {
		return thumbSize;
	}

	/** Sets the size of the painted thumb, as laid out by the slider. */
	public void setThumbSize(int width, int height) {
		// Only the size changes; the location stays.
		setRegionBounds(regionBounds.x, regionBounds.y, width, height);
	}

	/**
	 * Moves the thumb.
	 *
	 * @param x the new left edge
	 * @param y the new top edge
	 * @param repaint whether the old and the new area of the thumb are repainted
	 * @param showValue whether the value shows next to the thumb
	 */
	public void setThumbLocation(int x, int y, boolean repaint, boolean showValue) {
		Rectangle old = new Rectangle(regionBounds);
		setRegionBounds(x, y, regionBounds.width, regionBounds.height);
		// Both the old and the new area are repainted so that no trace of the old thumb remains;
		// nothing is repainted if the thumb did not move.
		if (repaint && !old.equals(regionBounds)) {
			JSlider slider = getJComponent();
			slider.repaint(old);
			slider.repaint(regionBounds);
		}
		if (showValue) {
			showValue();
		}
	}

	/** Sets whether the thumb snaps to the ticks while it is dragged. */
	public void setSnapping(boolean snapping) {
		this.snapping = snapping;
	}

	/** Sets whether the mouse is over the thumb. */
	public void setThumbRollover(boolean rollover) {
		onToggled(rollover);
	}

	/** Sets whether the thumb is pressed (dragged). */
	public void setPressed(boolean pressed) {
		// Avoids a repaint when the state does not change.
		if (this.pressed == pressed) {
			return;
		}
		this.pressed = pressed;
		// The whole slider is repainted because the value label lies outside the thumb.
		getJComponent().repaint();
	}

	@Override
	protected int computeRegionState() {
		int state = super.computeRegionState();
		if (pressed && (state & CezanneState.DISABLED) == 0) {
			state |= CezanneState.PRESSED;
		}
		return state;
	}

	/** Shows the value next to the thumb for the tool tip's dismiss delay. */
	public void showValue() {
		valueShown = true;
		// A restart on each move keeps the value showing until the delay has passed after the last
		// move.
		hideTimer.restart();
		getJComponent().repaint();
	}

	protected void hideValue(ActionEvent e) {
		valueShown = false;
		JSlider slider = getJComponent();
		if (slider != null) {
			slider.repaint();
		}
	}

	/** Paints the thumb and, while it is dragged or moved by keyboard, the value. */
	public void paintThumb(Graphics g) {
		paintRegion(g);
		if ((pressed || valueShown) && valueLabel != null) {
			valueLabel.paintValue(g);
		}
	}

	@Override
	public void dispose() {
		// The timer stops first so it cannot fire after disposal; valueLabel is null afterwards,
		// which paintThumb checks.
		hideTimer.stop();
		valueLabel.uninstall();
		valueLabel = null;
		super.dispose();
	}
}
