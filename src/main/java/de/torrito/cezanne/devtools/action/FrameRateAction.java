/*
 * Measures how long one full, synchronous repaint of the focused window takes, reusing the base
 * class's sampling, trimming and reporting.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.RepaintManager;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class FrameRateAction extends AbstractWindowMeasuringAction<AbstractWindowMeasuringAction.MeasuringResults> {
	
	private static final long serialVersionUID = 1L;
	
	private final static String label;

	static {
		// Builds the label once at class load by XOR-ing each character with a five-key cycle
		// chosen by position modulo 5.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0: chars[i] = (char) (chars[i] ^ 't'); break;
			case 1: chars[i] = (char) (chars[i] ^ 's'); break;
			case 2: chars[i] = (char) (chars[i] ^ 7); break;
			case 3: chars[i] = (char) (chars[i] ^ '6'); break;
			default: chars[i] = (char) (chars[i] ^ 'q'); break;
			}
		}
		label = new String(chars).intern();
	}
	
	@Override
	protected String getActionLabel() {
		return label;
	}

	@Override
	protected long measureOnce(final Window window) {
		final RepaintManager manager = RepaintManager.currentManager(window);
		final Toolkit tk = Toolkit.getDefaultToolkit();
		// The first sync flushes earlier drawing so it is not timed. The whole window is then
		// marked dirty and painted at once, and the second sync makes the flushed drawing part of
		// the measured interval.
		tk.sync();
		final long start = System.nanoTime();
		manager.addDirtyRegion(window, 0, 0, window.getWidth(), window.getHeight());
		manager.paintDirtyRegions();
		tk.sync();
		final long end = System.nanoTime();
		return end - start;
	}

}
