/*
 * Styles a panel and its first text child, each with its own CezanneBorder, background and
 * opacity. A property change listener is attached after the base listeners and detached before
 * them, and each event it gets calls updateStyle. updateStyle does nothing while the panel already
 * has a CezanneBorder, so repeated calls do no work until that border is replaced.
 */
package de.torrito.cezanne.servoy.ui;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 * Extends standard panel UI by a shared border, which is also applied to the nested text component.
 */
@CodeGroup("cezanne-servoy")
public class CezanneServoyPanelUI extends CezannePanelUI {
	/**
	 * Created by addStyleListener and set to null by removeStyleListener; it holds a reference
	 * back to this UI.
	 */
	protected PropertyChangeListener styleListener;
	private static final String[] strings;

	static {
		// Builds the two entries one at a time: each pass of the outer loop transforms one value
		// character by character, interns it and stores it at the current index, and strings is
		// assigned only after index 1 is set.
		String[] decoded = new String[2];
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
							key = 120;
							break;
						case 1:
							key = 116;
							break;
						case 2:
							key = 45;
							break;
						case 3:
							key = 60;
							break;
						default:
							key = 62;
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
						strings = decoded;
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
	protected void addPropertyListener() {
		super.addPropertyListener();
		addStyleListener();
	}

	@Override
	protected void removePropertyListener() {
		// Reverse of addPropertyListener: the style listener goes first, the base listeners last.
		removeStyleListener();
		super.removePropertyListener();
	}

	@Override
	public boolean updateStyle() {
		JComponent c = getJComponent();
		// A CezanneBorder on the panel marks it as already styled, so the method returns false
		// without touching the panel or its text child.
		if (c.getBorder() instanceof CezanneBorder) return false;

		// Stops listening before restyling; nothing in this method attaches the listener again.
		removeStyleListener();
		CezanneContext<?> cz = getContext();

		// Base styling runs first, so the border, background and opacity set below replace
		// whatever it installed.
		boolean result = super.updateStyle();
		c.setBorder(new CezanneBorder(cz));
		if (!(c.getBackground() instanceof UIResource)) {
			c.setBackground(cz.resolveDefaultColor(ColorUsage.BACKGROUND));
		}
		c.setOpaque(cz.isOpaque());

		// Only the first JTextComponent among the direct children is styled; a panel without one
		// keeps just its own styling.
		JTextComponent txt = findTextComponent();
		if (txt != null) {
			// Update the text components manually ...
			CezanneUI<?> ui = CezanneUtil.getCezanneUI(txt);
			CezanneContext<?> czText = ui.getContext();
			czText.updateStyle();

			txt.setBorder(new CezanneBorder(czText));
			txt.setBackground(czText.resolveDefaultColor(ColorUsage.BACKGROUND));
			txt.setOpaque(czText.isOpaque());
		}

		// Returns what the base styling reported; the border and text child updates do not change
		// it.
		return result;
	}

	protected void addStyleListener() {
		// A new listener is created on each call, so calling this twice without
		// removeStyleListener leaves the first one registered.
		styleListener = new StyleChangeListener(this);
		getJComponent().addPropertyChangeListener(strings[1], styleListener);
	}

	protected void removeStyleListener() {
		// When no listener is attached the field is null, and Swing ignores a null listener here.
		getJComponent().removePropertyChangeListener(strings[0], styleListener);
		styleListener = null;
	}

	// Finds the first text component child ...
	protected JTextComponent findTextComponent() {
		// Only direct children are searched, in container order.
		Component[] subs = getJComponent().getComponents();
		for (Component sub : subs) {
			if (sub instanceof JTextComponent) {
				return (JTextComponent) sub;
			}
		}
		return null;
	}

	/**
	 * Forwards every change of the watched property to the owner's updateStyle.
	 */
	protected static class StyleChangeListener implements PropertyChangeListener {
		protected CezanneServoyPanelUI owner;

		public StyleChangeListener(CezanneServoyPanelUI owner) {
			this.owner = owner;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			owner.updateStyle();
		}
	}
}
