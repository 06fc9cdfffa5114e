/*
 * Gives Swing JMenu components the same context-driven painting, sizing and styling as the item
 * UI, with its own rollover and mouse handling. installUI creates the context before the
 * superclass install, which calls installDefaults and installListeners that depend on it.
 * uninstallUI disposes the context only after the superclass has removed everything. installStyle
 * also applies a menu property and the popup delay taken from the context. A MouseInputHandler
 * subclass keeps the button model's rollover flag in sync, repaints the menu path, and ignores
 * accelerator gestures.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenu;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.MenuPathRepainter;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuUI extends BasicMenuUI implements CezanneMenuElementUI<JMenu>, CezannePropertiesMenu,
		PropertyChangeListener {

	/**
	 * Two keys, read by index in installStyle; index 0 is the item-level property and index 1 the
	 * menu-level one.
	 */
	private static final String[] STRINGS;

	static {
		final String[] encoded = { "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// Strings are stored XOR-scrambled with a five-step key
	private static String decode(final String s) {
		// The same positional XOR as the item UI but with its own five keys; index 6 gives 6 % 5 =
		// 1, key 18.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneMenuUI();
	}

	/**
	 * Valid only between installUI and uninstallUI; getJComponent dereferences it.
	 */
	protected CezanneContext<JMenu> context;

	public CezanneMenuUI() {
	}

	@Override
	public void installUI(final JComponent c) {
		context = CezanneUtil.createContextForComponentUI(this, (JMenu)c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(final JComponent c) {
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults() {
		// Superclass defaults are skipped entirely; the context supplies all styling.
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().resetLayout();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(final CezanneContext<JMenu> ctx, final boolean initial, final boolean scalePass) {
		final JMenuItem item = getJComponent();
		LookAndFeel.installProperty(item, STRINGS[0], ITEM_LAF_PROPERTY.get(ctx));
		// A margin set by application code is kept, and only a null or look-and-feel margin is
		// replaced.
		if ((item.getMargin() == null) || (item.getMargin() instanceof UIResource)) {
			item.setMargin(MARGIN.get(ctx));
		}
		// A scale pass refreshes only the layout property and margin; the menu property, popup
		// delay and keyboard actions wait for a full pass.
		if (!scalePass) {
			LookAndFeel.installProperty(item, STRINGS[1], MENU_LAF_PROPERTY.get(ctx));
			getJComponent().setDelay(CezanneUtil.getMenuDelay(ctx));
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenu getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JMenu> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		final int state = CezanneState.getComponentState(this);
		// Compared with ==, so the early return applies only when the base state is exactly
		// DISABLED; then armed or selected never adds SELECTED.
		if (state == CezanneState.DISABLED) {
			return state;
		}
		final ButtonModel model = getJComponent().getModel();
		// An open (selected) or armed enabled menu gets state | SELECTED.
		if (model.isArmed() || model.isSelected()) {
			return (state | CezanneState.SELECTED);
		}
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(final CezanneContext<JMenu> ctx, final Graphics g) {
		CezanneUtil.getMenuItemStyling(getJComponent()).paintMenuItem(this, g);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (CezanneUtil.handlePropertyChange(evt, context)) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		final ButtonModel model = getJComponent().getModel();
		// Rollover is reported only while the menu is neither armed nor selected, so an open menu
		// shows its selected look instead.
		return !model.isArmed() && !model.isSelected() && model.isRollover();
	}

	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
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
	public int getBaseline(final JComponent c, final int width, final int height) {
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}

	@Override
	public CezanneMenuElementAcceleratorUI<JMenu> getAcceleratorUI() {
		// Menus have no accelerator helper, so callers get null here.
		return null;
	}

	@Override
	protected Dimension getPreferredMenuItemSize(final JComponent c, final Icon checkIcon, final Icon arrowIcon,
			final int defaultTextIconGap) {
		return CezanneUtil.getMenuItemStyling(getJComponent()).measureMenuItem(this);
	}

	@Override
	protected MouseInputListener createMouseInputListener(final JComponent c) {
		// Replaces the basic handler with the subclass below, which still extends BasicMenuUI's
		// MouseInputHandler for its default logic.
		return new MenuMouseHandler();
	}

	protected boolean isAcceleratorEvent(final MouseEvent evt) {
		return getContext().getConfig().isAcceleratorEvent(evt);
	}

	protected class MenuMouseHandler extends MouseInputHandler {

		protected MenuMouseHandler() {
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
			// When the left button is held on entry, the superclass handling and the rollover
			// update are both skipped.
			if (SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			super.mouseEntered(e);
			// The cast relies on the listener being installed only on a JMenu.
			final JMenu menu = (JMenu)e.getSource();
			final ButtonModel model = menu.getModel();
			if (menu.isRolloverEnabled()) {
				model.setRollover(true);
				// Repainting the menu path makes the rollover change visible.
				MenuPathRepainter.refresh(menu);
			}
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			// Exit always runs the superclass and clears rollover, even when the matching entry
			// was skipped.
			super.mouseExited(e);
			final JMenu menu = (JMenu)e.getSource();
			final ButtonModel model = menu.getModel();
			if (menu.isRolloverEnabled()) {
				model.setRollover(false);
				MenuPathRepainter.refresh(menu);
			}
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// Accelerator gestures never reach the basic handler, so they neither open nor close
			// the menu.
			if (!isAcceleratorEvent(e)) {
				super.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (!isAcceleratorEvent(e)) {
				super.mouseReleased(e);
			}
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (!isAcceleratorEvent(e)) {
				super.mouseClicked(e);
			}
		}

	}

}
