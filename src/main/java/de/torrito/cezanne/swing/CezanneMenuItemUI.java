/*
 * Paints, sizes and styles Swing menu items through a Cezanne context instead of the basic UI's
 * own drawing, and filters the mouse input the items receive. installUI creates the context and
 * the accelerator helper before calling the superclass. The superclass install then runs
 * installDefaults and installListeners, which reach the context through getJComponent. uninstallUI
 * tears them down in reverse order. Property changes that the context accepts lead to updateStyle.
 * Clicks go through doClick, and mouse events pass through a wrapping listener that drops
 * accelerator gestures before the basic handler sees them.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenuItem;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.MenuComponent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuItemUI extends BasicMenuItemUI implements CezanneMenuElementUI<JMenuItem>,
		CezannePropertiesMenuItem, PropertyChangeListener {

	/**
	 * A MenuComponent shared by every instance and attached to no menu; doClick uses its
	 * dispatchEvent to send an AWT event through dispatch again.
	 */
	protected static final MenuComponent eventDispatchTarget = new MenuComponent() {
		private static final long serialVersionUID = 1L;
	};

	/**
	 * Property keys and style class names, filled once in the static block and read by fixed index
	 * everywhere below, so reordering the array shifts every use.
	 */
	private static final String[] STRINGS;

	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// Strings are stored XOR-scrambled with a five-step key
	private static String decode(final String s) {
		// Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
		// every five characters (index 7 gives 7 % 5 = 2, key 10). The result is interned so
		// hasSpecialActionCommand can match it by identity.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneMenuItemUI();
	}

	/**
	 * Set in installUI and null again after uninstallUI; getJComponent and nearly every method
	 * dereference it, so they only work while the UI is installed.
	 */
	protected CezanneContext<JMenuItem> context;
	protected CezanneMenuElementAcceleratorUI<JMenuItem> acceleratorUI;

	public CezanneMenuItemUI() {
	}

	@Override
	public void installUI(final JComponent c) {
		// The cast means installUI accepts only a JMenuItem; any other component throws
		// ClassCastException before anything is installed.
		context = CezanneUtil.createContextForComponentUI(this, (JMenuItem)c);
		acceleratorUI = new CezanneMenuElementAcceleratorUI<>(this, CezanneSwingRegions.MENU_ITEM_ACCELERATOR);
		super.installUI(c);
		// Runs after the superclass install, once defaults, listeners and keyboard actions are in
		// place.
		acceleratorUI.update();
	}

	@Override
	public void uninstallUI(final JComponent c) {
		super.uninstallUI(c);
		// Style class removal goes through the context, so it has to happen before the context is
		// disposed below.
		context.removeStyleClasses(context.getComponent(), STRINGS[4], STRINGS[10], STRINGS[7], STRINGS[8],
				STRINGS[9], STRINGS[6], STRINGS[5]);
		acceleratorUI.dispose();
		acceleratorUI = null;
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults() {
		// The superclass defaults (UIManager fonts, colors, icons) are deliberately not installed;
		// all styling comes from the context.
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
	public void installStyle(final CezanneContext<JMenuItem> ctx, final boolean initial, final boolean scalePass) {
		final JMenuItem item = getJComponent();
		LookAndFeel.installProperty(item, STRINGS[18], ITEM_LAF_PROPERTY.get(ctx));
		// Only a missing margin or one installed by a look and feel is replaced, so a margin set
		// by application code survives restyling.
		if ((item.getMargin() == null) || (item.getMargin() instanceof UIResource)) {
			item.setMargin(MARGIN.get(ctx));
		}
		// A scale pass refreshes only the layout property and the margin above.
		if (!scalePass) {
			// Keyboard actions are rebuilt only on a restyle, because on the first pass the
			// superclass install adds them itself.
			if (!initial) {
				uninstallKeyboardActions();
				installKeyboardActions();
			}
			if (initial) {
				context.addStyleClasses(item, STRINGS[17], STRINGS[15], STRINGS[21], STRINGS[14], STRINGS[19],
						STRINGS[16], STRINGS[20]);
			}
		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenuItem getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JMenuItem> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		// SELECTED is ORed onto the base state whenever the item is selected, whether or not it is
		// disabled. A selected disabled item yields DISABLED | SELECTED.
		int state = CezanneState.getComponentState(this);
		final JMenuItem item = getJComponent();
		if (state == CezanneState.DISABLED) {
			if (item.isSelected()) {
				state |= CezanneState.SELECTED;
			}
		} else {
			if (item.isSelected()) {
				state |= CezanneState.SELECTED;
			}
		}
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
		// update and paint differ only in the first flag passed to the context's paint; both
		// refresh the context first.
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(final CezanneContext<JMenuItem> ctx, final Graphics g) {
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
		// Rollover is reported from the armed state, which menu navigation sets on the current
		// item.
		return getJComponent().isArmed();
	}

	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
		// Hit testing uses the context's styled area rather than the component's rectangular
		// bounds.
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
	public CezanneMenuElementAcceleratorUI<JMenuItem> getAcceleratorUI() {
		return acceleratorUI;
	}

	@Override
	protected Dimension getPreferredMenuItemSize(final JComponent c, final Icon checkIcon, final Icon arrowIcon,
			final int defaultTextIconGap) {
		return CezanneUtil.getMenuItemStyling(getJComponent()).measureMenuItem(this);
	}

	@Override
	protected void doClick(MenuSelectionManager msm) {
		// The action sound plays unless the action command matches one of the special commands.
		if (!hasSpecialActionCommand()) {
			getContext().getLookAndFeel().playActionSound(menuItem, getPropertyPrefix() + STRINGS[11]);
		}
		// For check items, as isCheckMenuItem defines them, the selection path is not cleared, so
		// the menu stays open after the click.
		if (!isCheckMenuItem()) {
			if (msm == null) {
				msm = MenuSelectionManager.defaultManager();
			}
			// Captured before clearing, because clearSelectedPath can change which event
			// EventQueue reports as current.
			final AWTEvent currentEvent = EventQueue.getCurrentEvent();
			msm.clearSelectedPath();
			// redispatch the current event if clearing the selection replaced it
			if (EventQueue.getCurrentEvent() != currentEvent) {
				eventDispatchTarget.dispatchEvent(currentEvent);
			}
		}
		// A press time of 0 fires the action at once, without a visible pressed delay.
		menuItem.doClick(0);
	}

	/**
	 * True only for checkbox and radio items whose own boolean client property is set; plain items
	 * and unflagged check items close the menu.
	 */
	protected boolean isCheckMenuItem() {
		final JMenuItem item = getJComponent();
		if (item instanceof JCheckBoxMenuItem) {
			return de.torrito.cezanne.util.ComponentPropertyUtil.getBoolean(item, STRINGS[12]);
		} else if (item instanceof JRadioButtonMenuItem) {
			return de.torrito.cezanne.util.ComponentPropertyUtil.getBoolean(item, STRINGS[13]);
		}
		return false;
	}

	protected boolean hasSpecialActionCommand() {
		final String action = menuItem.getActionCommand();
		// The comparison is by reference, so a command matches only when it is the same instance
		// as one of the interned decoded strings.
		return action == STRINGS[0] || action == STRINGS[3]
				|| action == STRINGS[2] || action == STRINGS[1];
	}

	@Override
	protected MouseInputListener createMouseInputListener(final JComponent c) {
		// The basic listener is wrapped, not replaced, so all normal menu item mouse behavior
		// still comes from the superclass.
		return new MenuItemMouseListener(this, super.createMouseInputListener(c));
	}

	protected boolean isAcceleratorEvent(final MouseEvent evt) {
		return getContext().getConfig().isAcceleratorEvent(evt);
	}

	/**
	 * Forwards every event to the delegate, except that press, release and click events are
	 * dropped when the configuration treats them as accelerator gestures.
	 */
	protected static class MenuItemMouseListener implements MouseInputListener {

		protected CezanneMenuItemUI menuItemUI;
		protected MouseInputListener delegate;

		public MenuItemMouseListener(final CezanneMenuItemUI menuItemUI, final MouseInputListener delegate) {
			this.menuItemUI = menuItemUI;
			this.delegate = delegate;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (!menuItemUI.isAcceleratorEvent(e)) {
				delegate.mouseClicked(e);
			}
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			delegate.mouseDragged(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// forward the event without mouse button modifiers
			if (PlatformUtil.getInstance().needsMouseEnteredWorkaround() && ((e.getModifiers()
					& (InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK | InputEvent.BUTTON1_MASK)) != 0)
					&& (e.getClickCount() == 1)) {
				// Merges the new and old modifier sets and clears all button bits and
				// META_DOWN_MASK. With button 1 and Shift held, only the Shift bits remain.
				final int modifiers = (e.getModifiersEx() | e.getModifiers()) & ~(InputEvent.BUTTON2_DOWN_MASK
						| InputEvent.BUTTON3_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK
						| InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK | InputEvent.BUTTON1_MASK);
				// Rebuilt with click count 0 and button NOBUTTON, so the delegate handles it like
				// an entry with no button pressed.
				e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), modifiers, e.getX(), e.getY(), e.getXOnScreen(),
						e.getYOnScreen(), 0, e.isPopupTrigger(), 0);
			}
			delegate.mouseEntered(e);
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			delegate.mouseExited(e);
		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			delegate.mouseMoved(e);
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (!menuItemUI.isAcceleratorEvent(e)) {
				delegate.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (!menuItemUI.isAcceleratorEvent(e)) {
				delegate.mouseReleased(e);
			}
		}

	}

}
