/*
 * A slider that, under a BasicSliderUI, removes the component listeners matching a type held in a
 * SafeType and instead calls a no-arg BasicSliderUI method held in a SafeMethod. That method runs
 * from paintComponent only when the size has changed since its last call. Both reflective handles
 * are built from strings produced in the static initializer. updateUI sets listenerRemoved, which
 * tells paintComponent whether to do this work, and lastSize carries the size between paints.
 */
package de.torrito.cezanne.devtools.fastj;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.SafeType;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

@PrivateAPI @CodeGroup("cezanne-devtools")
public class FastJSlider extends JSlider {

	private static final long serialVersionUID = 1L;
	
	@CezanneReferenceInfo(id = 309, target = CezanneReferenceTarget.JVM, required = false)
	protected static final SafeType listenerType;
	@CezanneReferenceInfo(id = 310, target = CezanneReferenceTarget.JVM, required = false)
	protected static final SafeMethod.NoArgMethod<BasicSliderUI, Void> uiUpdateMethod;
	private static final String[] lookupStrings;

	/* Decodes the lookup strings used for the reflective accesses. */
	static {
		String[] decoded = new String[2];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int stage = -1;
		// The loop runs twice. The first round, at stage -1, stores its result in slot 0 and then
		// sets up stage 0. The second round stores into slot 1 and leaves the loop.
		decoding: while (true) {
			int currentStage = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			// A one-character input starts in the transform state. Any other length starts in the
			// check state, which an empty input leaves at once and a longer input turns into a
			// transform on the first round, so characters are handled one per round.
			int state = length <= 1 && length > 0 ? 0 : 1;
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int position = index;
					while (true) {
						char ch = work[position];
						int key;
						// The key cycles through five values by character position, so characters
						// 0 and 5 are XORed with the same key.
						switch (index % 5) {
						case 0: key = 16; break;
						case 1: key = 103; break;
						case 2: key = 101; break;
						case 3: key = 66; break;
						default: key = 54; break;
						}
						work[position] = (char) (ch ^ key);
						index++;
						if (limit != 0) break;
						work = buffer;
						position = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= index) {
					// The finished buffer is interned, so equal results share one String instance.
					String value = new String(buffer).intern();
					switch (currentStage) {
					case 0:
						target[slot] = value;
						break decoding;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						stage = 0;
						continue decoding;
					}
				}
				state = 0;
			}
		}
		lookupStrings = decoded;
		// Slot 1 feeds the listener type and slot 0 the method name looked up on BasicSliderUI.
		listenerType = new SafeType(false, lookupStrings[1], true);
		uiUpdateMethod = new SafeMethod.NoArgMethod<>(false, BasicSliderUI.class, lookupStrings[0], null);
	}
	
	/**
	 * This is true only when the last updateUI found and removed at least one matching listener,
	 * and paintComponent checks it before calling the UI method itself.
	 */
	protected boolean listenerRemoved;
	/**
	 * It starts as null and is replaced only when a paint sees a different size.
	 */
	protected Dimension lastSize;
	
	@PrivateAPI
	public FastJSlider() {}

	@PrivateAPI
	public FastJSlider(BoundedRangeModel brm) {
		super(brm);
	}

	@PrivateAPI
	public FastJSlider(int orientation) {
		super(orientation);
	}

	@PrivateAPI
	public FastJSlider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
	}

	@PrivateAPI
	public FastJSlider(int min, int max, int value) {
		super(min, max, value);
	}

	@PrivateAPI
	public FastJSlider(int min, int max) {
		super(min, max);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		if (listenerRemoved) {
			Dimension size = getSize();
			// For example, resizing from 200x30 to 300x30 makes the sizes differ, so the method
			// runs once and lastSize becomes 300x30. Later paints at that size skip the call.
			if (!CezanneJavaUtil.equals(size, lastSize)) {
				lastSize = size;
				uiUpdateMethod.invoke((BasicSliderUI) getUI());
			}
		}
		super.paintComponent(g);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		// The flag is reset first, so a UI that is not a BasicSliderUI, or has no matching
		// listener, leaves paintComponent on its plain path.
		listenerRemoved = false;
		if (getUI() instanceof BasicSliderUI) { 
			// getComponentListeners returns an array, so removing listeners inside the loop does
			// not disturb the iteration.
			for (ComponentListener listener : getComponentListeners()) {
				if (listenerType.isInstance(listener)) {
					removeComponentListener(listener);
					listenerRemoved = true;
				}
			}
		}
	}
	
}
