/*
 * Adds a Boolean field of the split pane class from CezanneCoreServoyUtil, reached by reflection,
 * that is held true while the base UI handles a divider location change. installUI logs a warning
 * when the field cannot be reached. propertyChange sets the field to true before the base handler
 * runs and back to false afterwards, but only if it was false before. The field accessor is
 * created once in the static initializer, after the strings table that holds its name is assigned.
 */
package de.torrito.cezanne.servoy.ui;

import de.torrito.cezanne.swing.CezanneSplitPaneUI;
import de.torrito.cezanne.util.CezanneCoreServoyUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

@CodeGroup("cezanne-servoy")
public class CezanneServoySplitPaneUI extends CezanneSplitPaneUI {
	/**
	 * Accessor for a Boolean field looked up by the name in strings[2]; created in the last pass
	 * of the static initializer.
	 */
	@CezanneReferenceInfo(id = 228, target = CezanneReferenceTarget.SERVOY)
	protected static final SafeField<Boolean> dividerFlag;
	private static final String[] strings;

	static {
		// Fills the three entries in order 0, 1, 2; dividerFlag can only be created in the final
		// pass, because its field name comes from strings[2] and strings must be assigned first.
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
						case 0:
							key = 17;
							break;
						case 1:
							key = 24;
							break;
						case 2:
							key = 84;
							break;
						case 3:
							key = 117;
							break;
						default:
							key = 77;
							break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						offset = end;
					}
					state = 1;
					continue;
				}
				if ((end = end) <= position) {
					String value = new String(buffer).intern();
					int last = end;
					switch (currentStep) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						step = 1;
						continue outer;
					case 1:
						target[index] = value;
						strings = decoded;
						dividerFlag = new SafeField<Boolean>(CezanneCoreServoyUtil.getSplitPaneClass(),
								de.torrito.cezanne.servoy.ui.CezanneServoySplitPaneUI.strings[2]);
						break outer;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// The UI still installs when the field is missing; only a warning naming it is logged.
		if (!dividerFlag.isAvailable()) {
			logger.warn(this, strings[0] + dividerFlag.getName() + strings[1]); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the divider flag on the split pane while a divider location change is processed, unless it is already
	 * set, and clears it afterwards.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		JSplitPane sp = getJComponent();
		// The flag is only set when this call turns it on, so a flag already held by an outer
		// caller is not cleared here.
		boolean redoFlagLocation = isDividerLocationChange(e) && !isDividerFlagged();
		if (redoFlagLocation) dividerFlag.set(sp, Boolean.TRUE);
		// During a divider location change the base handler sees the flag as true.
		super.propertyChange(e);
		if (redoFlagLocation) dividerFlag.set(sp, Boolean.FALSE);
	}

	/**
	 * Whether the event tells of a change of the divider location.
	 */
	protected boolean isDividerLocationChange(PropertyChangeEvent e) {
		return JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(e.getPropertyName());
	}

	protected boolean isDividerFlagged() {
		Boolean value = dividerFlag.get(getJComponent());
		// A null value, as when the field cannot be read, counts as flagged, so propertyChange
		// then does not try to set it.
		return value == null ? true : value.booleanValue();
	}
}
