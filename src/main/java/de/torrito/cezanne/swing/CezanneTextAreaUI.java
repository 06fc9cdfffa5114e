/*
 * Swing text-area UI delegate that passes styling, state, hit-testing and painting to a
 * CezanneContext built for the component in installUI and disposed in uninstallUI. The basic text
 * painting path reaches paintSafely, which routes through CezanneJVMInternals with this object as
 * the TextPainter and gets control back in paintText2. Property changes may restyle the area and
 * clear the context caches before the basic handling runs, and onToggled keeps the rollover flag
 * that isRollover reports.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneHoverHandler;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.jvm.TextPainter;
import de.torrito.cezanne.swing.properties.CezannePropertiesTextArea;
import de.torrito.cezanne.swing.textcomponent.CezanneCaret;
import de.torrito.cezanne.swing.textcomponent.FocusRepaintListener;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Caret;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextAreaUI extends BasicTextAreaUI implements CezanneTextComponentUI<JTextArea>, TextPainter, CezannePropertiesTextArea {

	protected CezanneContext<JTextArea> context;
	protected FocusRepaintListener focusListener;

	protected boolean rollover;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent ta) {
		return new CezanneTextAreaUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The context is created before super.installUI because super calls installListeners,
		// which reaches the component through getJComponent and so through the context.
		context = CezanneUtil.createContextForComponentUI(this, (JTextArea) c);
		super.installUI(c);
		updateStyle();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The context is disposed only after super has run uninstallListeners, which still needs
		// getJComponent.
		super.uninstallUI(c);
		context.resetLayout();
		context.dispose();
		context = null;
	}

	/**
	 * Left empty so BasicTextUI does not set its default colors, fonts and border.
	 */
	@Override
	protected void installDefaults() {
	}

	@Override
	public void installStyle(CezanneContext<JTextArea> context,  boolean initial, boolean onlyScale) {
		// A scale-only restyle changes neither key bindings nor the hover listener, so nothing is
		// done.
		if (onlyScale) return;
		if (!initial) {
			// On a non-initial restyle the keyboard actions are removed and installed again.
			uninstallKeyboardActions();
			installKeyboardActions();
		}
		// Adding or removing the shared hover handler follows the rollover setting on every
		// restyle; removing a listener that was never added does nothing in AWT.
		if (ROLLOVER_ENABLED.get(context)) {
			getJComponent().addMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
		} else {
			getJComponent().removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
		}
		getContext().refresh().clearCaches();
	}

	@Override
	@UnclarifiedRequirement
	public JTextArea getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JTextArea> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		int i = CezanneState.getComponentState(this);
		if (!getJComponent().isEditable()) {
			// A non-editable area gets bit 0x40 on top of the generic component state, so for
			// example 0x01 becomes 0x41.
			i |= 0x40;
		}
		return i;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// Super is not called, so ComponentUI's opaque fill and its call to paint are not made
		// here; drawing starts from the context's paintBackground.
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(CezanneContext<JTextArea> context, Graphics g) {
		CezanneUtil.paintTextComponent(this, context, g);
	}

	@Override
	protected void propertyChange(PropertyChangeEvent pce) {
		// The style is updated before the name checks so that any cache clearing below acts on the
		// updated context.
		if (de.torrito.cezanne.util.CezanneUtil.handlePropertyChange(pce, context)) {
			updateStyle();
		}
		String propertyName = pce.getPropertyName();
		boolean repaint = false;
		if (propertyNames[1].equals(propertyName)) {
			repaint = true;
			Caret caret = getJComponent().getCaret();
			if (caret != null) {
				// Setting and then moving the dot to 0 puts the caret at the start with an empty
				// selection.
				caret.setDot(0);
				caret.moveDot(0);
			}
		} else if (propertyNames[2].equals(propertyName)) {
			repaint = true;
		} else if (CezanneStrings.equals(propertyName, propertyNames[0])) {
			repaint = true;
		}

		// Any of the three matched names leads to a single cache clear.
		if (repaint) {
			getContext().refresh().clearCaches();
		}

		// Super runs last so the basic handling sees the refreshed context.
		super.propertyChange(pce);
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	@Override
	public void onToggled(boolean rollover) {
		// An unchanged value returns early and causes no repaint.
		if (rollover == this.rollover) return;

		this.rollover = rollover;
		getJComponent().repaint();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().isInsideArea(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		int baseline = super.getBaseline(c, width, height);
		return CezanneJavaUtil.adjustBaseline(baseline, c);
	}

	@Override
	protected void paintSafely(Graphics g) {
		// The text, x and y arguments are unused placeholders; the internals call paintText2 back
		// with the graphics.
		CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
	}

	@Override
	public void paintText2(CezanneJVMInternals internals, JComponent component, Graphics graphics, String text, int x, int y) {
		// The super version is called because this class's paintSafely would route through the
		// internals again.
		super.paintSafely(graphics);
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		focusListener = new FocusRepaintListener(getJComponent());
		getJComponent().addFocusListener(focusListener);
	}

	@Override
	protected void uninstallListeners() {
		// The hover handler is removed here too, since installStyle may have added it.
		getJComponent().removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
		getJComponent().removeFocusListener(focusListener);
		focusListener = null;
		super.uninstallListeners();
	}

	@Override
	protected void paintBackground(Graphics g) {
		// do nothing
	}

	@Override
	public Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle rect) {
		return rect;
	}

	@Override
	public Point caretSettingMagicCaretPosition(CezanneCaret caret, Point p) {
		return p;
	}

	/**
	 * The three names are matched in propertyChange; the one at index 1 also resets the caret.
	 */
	private static final String[] propertyNames = { decode(""), decode(""), decode("") };

	// XORs each character with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning returns the canonical instance of the decoded name.
		return new String(chars).intern();
	}

}
