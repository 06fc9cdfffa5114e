/*
 * A JXList delegate whose property listener first runs the inherited handling and then
 * updateColors. When one particular property changes, updateColors reads its Boolean new value.
 * That value chooses, for each of four colours (background, foreground and both selection
 * colours), between two UIManager keys, and the result is set on the list.
 */
package de.torrito.cezanne.swingx.ui;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.plaf.basic.core.BasicXListUI;

/**
 * CezanneUI Delegate for JXList.
 */
@ReflectionTarget @CodeGroup("cezanne-swingx")
public class CezanneSwingXListUI extends BasicXListUI {

	private static final String[] colorKeys;

	static {
		// the keys are stored XOR-encoded
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		int[] keys = { 11, 59, 71, 9, 63 };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % 5]);
			}
			decoded[n] = new String(chars).intern();
		}
		colorKeys = decoded;
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneSwingXListUI();
	}

	/**
	 * Replaces the inherited listener so that every property change also reaches updateColors.
	 */
	protected PropertyChangeListener createPropertyChangeListener() {
		return new ListPropertyChangeHandler();
	}

	public void updateColors(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		// Only colorKeys[7] triggers a change. The new value is unboxed, so a null or non-Boolean
		// value throws.
		if (property.equals(colorKeys[7])) {
			boolean useNative = (Boolean) evt.getNewValue();
			// Each colour uses one of two keys. For example, true reads the background from
			// colorKeys[0] and false reads it from colorKeys[5]; the other three colours follow
			// the same pattern.
			String key = useNative ? colorKeys[0] : colorKeys[5];
			list.setBackground(UIManager.getColor(key));

			key = useNative ? colorKeys[6] : colorKeys[1];
			list.setSelectionBackground(UIManager.getColor(key));

			key = useNative ? colorKeys[3] : colorKeys[8];
			list.setForeground(UIManager.getColor(key));

			key = useNative ? colorKeys[4] : colorKeys[2];
			list.setSelectionForeground(UIManager.getColor(key));
		}
	}

	protected class ListPropertyChangeHandler extends PropertyChangeHandler {

		protected ListPropertyChangeHandler() {
			super();
		}

		@Override
		public void propertyChange(PropertyChangeEvent e) {
			super.propertyChange(e);
			// This runs after the inherited handling, so these colours override whatever it set.
			updateColors(e);
		}

	}

}
