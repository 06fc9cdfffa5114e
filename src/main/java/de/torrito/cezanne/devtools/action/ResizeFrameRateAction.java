/*
 * Times each resize of the focused frame, using the nanoseconds an EventQueueEmptyObserver passes
 * back, one sample per resize. canMeasure accepts only a resizable JFrame in normal state and
 * prepares four bounds around its centre. measureAndReport then starts an asynchronous loop:
 * resizeToNextCandidate starts the observer and resizes the frame. Each eventQueueEmptyCallback
 * stores the reported value and either resizes again or summarizes, reports and restores the
 * original bounds, with the fields carrying this state between callbacks.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.devtools.util.EventQueueEmptyObserver;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

@CodeGroup("cezanne-devtools")
public class ResizeFrameRateAction extends AbstractWindowMeasuringAction<AbstractWindowMeasuringAction.MeasuringResults> implements EventQueueEmptyObserver.EventQueueEmptyCallback<Object> {

	private static final long serialVersionUID = 1L;

	private final static String label;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 'v'); break;
			case 1: chars[i] = (char) (chars[i] ^ 'o'); break;
			case 2: chars[i] = (char) (chars[i] ^ 15); break;
			case 3: chars[i] = (char) (chars[i] ^ 'k'); break;
			default: chars[i] = (char) (chars[i] ^ 't'); break;
			}
		}
		label = new String(chars).intern();
	}
	
	protected Window targetWindow;
	protected MeasuringResults results;
	protected Rectangle originalBounds;
	protected int nextIndex;
	protected List<Rectangle> candidateBounds;
	
	@Override
	protected String getActionLabel() {
		return label;
	}
	
	@Override
	protected boolean canMeasure(Window window) {
		originalBounds = null;
		if (!(window instanceof JFrame)) {
			return false;
		}
		final JFrame frame = (JFrame) window;
		if (!frame.isResizable()) {
			return false;
		}
		if (frame.getExtendedState() != Frame.NORMAL) {
			return false;
		}
		originalBounds = frame.getBounds();
		candidateBounds = new ArrayList<Rectangle>();
		// Four variants, each kept centred on the original: smaller, wider and shorter, larger,
		// and narrower and taller, each axis changed by 20%.
		candidateBounds.add(scaleBounds(originalBounds, 0.8, 0.8));
		candidateBounds.add(scaleBounds(originalBounds, 1.2, 0.8));
		candidateBounds.add(scaleBounds(originalBounds, 1.2, 1.2));
		candidateBounds.add(scaleBounds(originalBounds, 0.8, 1.2));
		nextIndex = 0;
		targetWindow = window;
		return true;
	}

	protected Rectangle scaleBounds(final Rectangle rect, double factorWidth, double factorHeight) {
		// Example: width 1000 with factor 0.8 gives deltaWidth -200, so x moves right by 100 and
		// width becomes 800. Odd deltas are halved with truncation toward zero.
		final int deltaWidth = (int) Math.round(rect.width * factorWidth) - rect.width;
		final int deltaHeight = (int) Math.round(rect.height * factorHeight) - rect.height;
		return new Rectangle(rect.x - deltaWidth / 2, rect.y - deltaHeight / 2, rect.width + deltaWidth, rect.height + deltaHeight);
	}
	
	@Override
	protected void measureAndReport(Window window) {
		// Only one sample list is used, so runCount is ignored. measure() is bypassed, and this
		// returns before any sample exists.
		results = createResults(window);
		results.getSamples().add(new ArrayList<Long>());
		resizeToNextCandidate();
	}

	protected void resizeToNextCandidate() {
		// Starts observing with this object as callback and no data, applies the current
		// candidate, then advances nextIndex cyclically 0, 1, 2, 3, 0. With the default 30
		// samples, 30 resizes run through the four candidates seven and a half times.
		EventQueueEmptyObserver.start(this, null);
		targetWindow.setBounds(candidateBounds.get(nextIndex));
		nextIndex = (nextIndex + 1) % candidateBounds.size();
	}

	@Override
	public void eventQueueEmptyCallback(long nanos, Object data) {
		final List<Long> samples = results.getSamples().get(0);
		samples.add(nanos);
		// Ending with summarize, report and restoreWindow keeps the order of the base
		// measureAndReport.
		if (samples.size() < sampleCount) {
			resizeToNextCandidate();
		} else {
			summarize(results);
			report(results);
			restoreWindow(targetWindow);
		}
	}

	@Override
	protected void restoreWindow(Window window) {
		// Puts the frame back to the bounds saved by canMeasure and then forgets them.
		window.setBounds(originalBounds);
		originalBounds = null;
	}

	@Override
	protected long measureOnce(Window window) {
		// Samples come from the callback instead, so the base measure(), which calls this, must
		// not be used with this class.
		throw new UnsupportedOperationException();
	}
	
}
