/*
 * Paints the keyboard accelerator of a tool tip's button as a styled sub-region beside the tip's
 * text, and reports the width it needs. The key stroke comes from the button's action, or else
 * from the first key in its focused-window input map. It is shown as modifiers, separator and key.
 * installStyle reads the gap and separator, and the paint and width methods rebuild the text and
 * refresh the context on every call.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.properties.CezannePropertiesToolTipAccelerator;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class CezanneToolTipAccelerator extends SubRegionUIBase<CezanneToolTipUI, JToolTip> implements CezannePropertiesToolTipAccelerator {
	protected String separator;
	protected int gap;

	public CezanneToolTipAccelerator(CezanneToolTipUI toolTipUI) {
		super(toolTipUI, CezanneSwingRegions.TOOL_TIP_ACCELERATOR);
		context.setIgnoreComponentFont(true);
	}

	@Override
	public void installStyle(CezanneContext<JToolTip> context, boolean initial, boolean onlyScale) {
		gap = GAP.get(context);
		if(!onlyScale) {
			separator = SEPARATOR.get(context);
		}
	}

	public String getSeparator() {
		return separator;
	}

	public int getGap() {
		return gap;
	}

	/** Looks up the style of the accelerator, once the tool tip's UI is installed. */
	public void install() {
		update();
	}

	/** Releases the context of the accelerator. */
	public void uninstall() {
		dispose();
	}

	/**
	 * Right-aligns the text inside the right margin and padding, or left-aligns it for
	 * right-to-left components, with a padded background behind it. For example, width 200, right
	 * margin 3, right padding 2 and text width 40 give x = 200 - 1 - 3 - 40 - 2 = 154.
	 */
	public void paintAccelerator(Graphics g, Dimension size, Insets margin, Rectangle textRect, int baseline) {
		String acceleratorText = getAcceleratorText();
		if(acceleratorText.equals("")) {
			return;
		}

		CezanneContext<JToolTip> context = getContext().refresh();
		g.setFont(context.getFont());
		g.setColor(context.getColor(ColorUsage.FOREGROUND));
		FontMetrics fm = context.getFontMetrics();
		Insets padding = context.getInsets(new Insets(0, 0, 0, 0));

		int width = getAcceleratorTextWidth();
		int x = size.width - 1 - margin.right - width - padding.right;
		// y is the top of the text line: the text baseline minus the ascent.
		int y = textRect.y + baseline - fm.getAscent();

		if(!CezanneJavaUtil.isLeftToRight(context.getComponent())) {
			x = margin.left + padding.left;
		}

		// Background
		int bgx = x - padding.left;
		int bgy = y - padding.top;
		int bgw = width + padding.left + padding.right;
		// The background is one line of text high plus the vertical padding.
		int bgh = fm.getHeight() + padding.top + padding.bottom;
		context.paintLayer(PaintLayer.BACKGROUND, g, bgx, bgy, bgw, bgh);

		// Text
		context.getGraphicsUtils().paintText(context, g, acceleratorText, x, y, -1);
	}

	private static final String[] keys;

	// The lookup keys are stored encoded and decoded at class initialisation.
	static {
		String[] encoded = new String[] {"", ""};
		String[] decoded = new String[2];
		for(int s = 0; s < encoded.length; ++s) {
			char[] chars = encoded[s].toCharArray();
			int index = 0;
			while(index < chars.length) {
				int key;
				switch(index % 5) {
				case 0: key = 45; break;
				case 1: key = 117; break;
				case 2: key = 73; break;
				case 3: key = 43; break;
				default: key = 88; break;
				}
				chars[index] = (char)(chars[index] ^ key);
				index++;
			}
			decoded[s] = new String(chars).intern();
		}
		keys = decoded;
	}

	/**
	 * Gives an empty string when there is no tip, the UIManager flag turns accelerators off, the
	 * tip's component is not a button, or no key stroke is found.
	 */
	protected String getAcceleratorText() {
		JToolTip tip = getJComponent();
		if(tip == null) {
			return "";
		}
		// keys[0] is read as a Boolean flag from the UIManager, and only a true value suppresses
		// the accelerator.
		Boolean noAccelerator = (Boolean)UIManager.get(keys[0]);
		if((noAccelerator != null) && noAccelerator) {
			return "";
		}

		JComponent component = tip.getComponent();
		if(!(component instanceof AbstractButton)) {
			return "";
		}
		AbstractButton button = (AbstractButton)component;

		KeyStroke key = null;
		Action action = button.getAction();
		if(action != null) {
			// keys[1] is looked up in the action, and only a KeyStroke value is accepted.
			Object cAccelerator = action.getValue(keys[1]);
			if(cAccelerator instanceof KeyStroke) {
				key = (KeyStroke)cAccelerator;
			}
		}

		// Without an action accelerator, the first key stroke of the focused-window map is used;
		// the local keys array shadows the static field here.
		if(key == null) {
			InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			KeyStroke[] keys = inputMap.keys();
			if((keys != null) && (keys.length > 0)) {
				key = keys[0];
			}
		}

		if(key != null) {
			String modifiers = KeyEvent.getKeyModifiersText(key.getModifiers());
			String keyStr = KeyEvent.getKeyText(key.getKeyCode());
			// A key with no modifiers, such as F5, gives just its text; otherwise modifiers and
			// key are joined by the separator, as in Ctrl, separator, S.
			if(modifiers.isEmpty()) {
				return keyStr;
			}
			return modifiers + getSeparator() + keyStr;
		}

		return "";
	}

	/**
	 * Zero when there is no accelerator, so no gap is reserved; otherwise gap plus horizontal
	 * padding plus text width, for example 6 + 2 + 40 + 2 = 50.
	 */
	public int getAcceleratorPreferredWidth() {
		int width = getAcceleratorTextWidth();
		if(width == 0) {
			return 0;
		}

		CezanneContext<JToolTip> style = getContext().refresh();
		Insets padding = style.getInsets(new Insets(0, 0, 0, 0));
		return getGap() + padding.left + width + padding.right;
	}

	/**
	 * Returns 0 for no text; otherwise it measures the text with the context's font metrics after
	 * refreshing the context.
	 */
	protected int getAcceleratorTextWidth() {
		String text = getAcceleratorText();
		if(text.isEmpty()) {
			return 0;
		}

		CezanneContext<JToolTip> context = getContext().refresh();
		return context.getGraphicsUtils().getStringWidth(this.context.getComponent(), this.context.getFontMetrics(), text);
	}
}
