/*
 * Styles and lays out the control box beside a tabbed pane's tabs, which holds a previous and a
 * next arrow button. The buttons are created in onInstalling and removed in onUninstalled.
 * installUI installs a linear layout built from style properties and then points the arrows to
 * match tab placement and text orientation; uninstallUI clears that layout. Style installs cache
 * the spacing, the direction and which buttons may show, and a change of the property named by
 * STRINGS[1] re-aims the arrows. Clicks go through ArrowActionListener to the tabbed pane UI's tab
 * scroller, which selects the next or previous tab.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneArrowButton;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneLinearLayout;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneControlBoxUI extends BaseCezanneUI<CezanneTabbedPaneComponent>
		implements CezannePropertiesTabbedPaneControlBox, PropertyChangeListener {
	/**
	 * Decoded once when the class loads. STRINGS[0] is the first constructor argument of each
	 * arrow button, and STRINGS[1] is the property name watched in propertyChange.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * A single shared listener with no overrides, registered on every control box. Having any
	 * mouse listener makes Swing deliver mouse events to the box itself instead of to an ancestor.
	 */
	protected static final MouseInputAdapter boxMouseHandler = new MouseInputAdapter() {
	};

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTabbedPaneControlBoxUI();
	}

	/**
	 * Decodes a string constant that is stored in encoded form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five values by position, so index 7 uses the same key as
			// index 2 (7 % 5 = 2); each character is XORed with its key.
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets propertyChange compare property names with == instead of equals.
		return new String(chars).intern();
	}

	protected CezanneDirection direction;

	protected int spacing;

	protected CezanneArrowButton nextButton;
	protected CezanneArrowButton previousButton;
	protected ArrowActionListener buttonListener;

	protected boolean showNextButton;
	protected boolean showPreviousButton;

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		updateLayout();
		updateDirections();
	}

	@Override
	public void uninstallUI(JComponent c) {
		clearLayout();
		super.uninstallUI(c);
	}

	/**
	 * A layout that application code set, one that is not a UIResource, is left untouched. The
	 * first argument of the new layout is true only when LAYOUT_DIRECTION is HORIZONTAL.
	 */
	protected void updateLayout() {
		JComponent component = getJComponent();
		if (component.getLayout() == null || component.getLayout() instanceof UIResource) {
			CezanneContext<CezanneTabbedPaneComponent> context = getContext();
			// These locals shadow the fields of the same name; the fields are set only in
			// installStyle.
			CezanneDirection direction = LAYOUT_DIRECTION.get(context);
			int spacing = LAYOUT_GAP.get(context).intValue();
			CezanneDirection alignment = LAYOUT_ALIGNMENT.get(context);
			boolean packedMode = LAYOUT_PACKED.get(context).booleanValue();
			Dimension minimumSize = LAYOUT_MINIMUM_SIZE.get(context);
			component.setLayout(new CezanneLinearLayout(direction == CezanneDirection.HORIZONTAL, spacing, alignment,
					packedMode, minimumSize));
		}
	}

	/**
	 * Mirrors the check in updateLayout: only a UIResource layout is removed, so an application's
	 * layout survives uninstall.
	 */
	protected void clearLayout() {
		JComponent component = getJComponent();
		if (component.getLayout() instanceof UIResource) {
			component.setLayout(null);
		}
	}

	@Override
	protected void onInstalling() {
		addButtons();
	}

	@Override
	protected void onUninstalled() {
		removeButtons();
	}

	@Override
	protected void addPropertyListener() {
		super.addPropertyListener();
		CezanneTabbedPaneComponent comp = getJComponent();
		comp.addPropertyChangeListener(this);
		comp.addMouseListener(boxMouseHandler);
		comp.addMouseMotionListener(boxMouseHandler);
	}

	@Override
	protected void removePropertyListener() {
		// Unregisters in reverse order, the box's own listeners before the superclass's, matching
		// addPropertyListener.
		CezanneTabbedPaneComponent comp = getJComponent();
		comp.removePropertyChangeListener(this);
		comp.removeMouseListener(boxMouseHandler);
		comp.removeMouseMotionListener(boxMouseHandler);
		super.removePropertyListener();
	}

	@Override
	public void installStyle(CezanneContext<CezanneTabbedPaneComponent> context, boolean initial, boolean onlyScale) {
		// Spacing is reread on every call, including scale-only ones. Direction and the two show
		// flags change only on a full install.
		spacing = SPACING.get(context).intValue();
		if (!onlyScale) {
			super.installStyle(context, initial, onlyScale);
			direction = DIRECTION.get(context);
			showNextButton = SHOW_NEXT_BUTTON.get(context).booleanValue();
			showPreviousButton = SHOW_PREVIOUS_BUTTON.get(context).booleanValue();
		}

		// After the component is laid out, updateLayout rebuilds the layout from the current style
		// values.
		context.getComponent().doLayout();
		updateLayout();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// Delegates to the owning tabbed pane UI and returns null while the box is not attached to
		// one.
		CezanneTabbedPaneUI ui = getJComponent().getTabbedPaneUI();
		if (ui == null) {
			return null;
		} else {
			return ui.getRegionDirection();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		// Identity comparison that depends on the interned strings from decode.
		if (STRINGS[1] == e.getPropertyName()) {
			updateDirections();
		}
	}

	public CezanneDirection getDirection() {
		return direction;
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * Checks if one of the arrow buttons is visible and enabled.
	 * 
	 * @return true if any of the buttons is visible and enabled, false if none.
	 */
	public boolean hasVisibleButton() {
		return isNextButtonVisible() || isPreviousButtonVisible();
	}

	public boolean isNextButtonVisible() {
		return isComponentShown(nextButton);
	}

	public boolean isPreviousButtonVisible() {
		return isComponentShown(previousButton);
	}

	protected boolean isComponentShown(JComponent comp) {
		// A button counts as shown only if it exists, is visible and is enabled.
		return comp != null && comp.isVisible() && comp.isEnabled();
	}

	/**
	 * The style flags can veto visibility. Calling setButtonsVisible(true) with showNextButton
	 * false still hides the next button.
	 */
	public void setButtonsVisible(boolean visible) {
		if (nextButton != null) {
			nextButton.setVisible(visible && showNextButton);
		}
		if (previousButton != null) {
			previousButton.setVisible(visible && showPreviousButton);
		}
	}

	public boolean isButtonVisible() {
		// Only the next button is consulted when it exists; the previous button's state matters
		// only when there is no next button.
		if (nextButton != null) {
			return nextButton.isVisible();
		} else if (previousButton != null) {
			return previousButton.isVisible();
		} else {
			return false;
		}
	}

	public void setNextEnabled(boolean enabled) {
		if (nextButton != null) {
			nextButton.setEnabled(enabled);
		}
	}

	public void setPreviousEnabled(boolean enabled) {
		if (previousButton != null) {
			previousButton.setEnabled(enabled);
		}
	}

	/**
	 * Both buttons share one listener, which tells them apart by event source. Previous is added
	 * first, so the container's child order is previous, then next.
	 */
	protected void addButtons() {
		buttonListener = new ArrowActionListener(this);
		previousButton = createArrowButton(getButtonDirection(false));
		previousButton.addActionListener(buttonListener);
		getJComponent().add(previousButton);
		nextButton = createArrowButton(getButtonDirection(true));
		nextButton.addActionListener(buttonListener);
		getJComponent().add(nextButton);
	}

	protected void removeButtons() {
		// The null checks let this run even if the buttons were never added. The listener
		// reference is dropped last.
		if (nextButton != null) {
			getJComponent().remove(nextButton);
			nextButton.removeActionListener(buttonListener);
			nextButton = null;
		}
		if (previousButton != null) {
			getJComponent().remove(previousButton);
			previousButton.removeActionListener(buttonListener);
			previousButton = null;
		}
		buttonListener = null;
	}

	protected CezanneArrowButton createArrowButton(CezanneDirection direction) {
		CezanneArrowButton button = new CezanneArrowButton(STRINGS[0], null, direction);
		// Each button gets its preferred size up front and stays hidden until setButtonsVisible
		// shows it.
		button.setSize(button.getPreferredSize());
		button.setVisible(false);
		return button;
	}

	public void updateDirections() {
		// Needs both buttons to exist, so addButtons must have run first. This method is called
		// from installUI and on the watched property change.
		nextButton.setDirection(getButtonDirection(true));
		previousButton.setDirection(getButtonDirection(false));
	}

	protected JTabbedPane getTabbedPane() {
		CezanneTabbedPaneUI ui = getJComponent().tabbedPaneUI;
		if (ui == null) {
			return null;
		} else {
			return ui.getJComponent();
		}
	}

	/**
	 * With no tabbed pane, next points EAST and previous WEST. For LEFT or RIGHT placement, next
	 * points SOUTH and previous NORTH. Otherwise the XOR decides: next in left-to-right gives true
	 * ^ true = false, so EAST, and right-to-left gives true ^ false = true, so WEST. Previous gets
	 * the opposite.
	 */
	protected CezanneDirection getButtonDirection(boolean next) {
		JTabbedPane tabbedPane = getTabbedPane();
		if (tabbedPane == null) {
			return next ? CezanneDirection.EAST : CezanneDirection.WEST;
		}
		switch (tabbedPane.getTabPlacement()) {
		case JTabbedPane.LEFT:
		case JTabbedPane.RIGHT:
			return next ? CezanneDirection.SOUTH : CezanneDirection.NORTH;
		default:
			return next ^ CezanneJavaUtil.isLeftToRight(tabbedPane) ? CezanneDirection.WEST : CezanneDirection.EAST;
		}
	}

	/**
	 * Any source other than nextButton selects the previous tab. Nothing happens when the box has
	 * no tabbed pane UI or that pane's action map is null.
	 */
	protected static class ArrowActionListener implements ActionListener {
		protected CezanneTabbedPaneControlBoxUI owner;

		protected ArrowActionListener(CezanneTabbedPaneControlBoxUI owner) {
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CezanneTabbedPaneUI ui = owner.getJComponent().getTabbedPaneUI();
			if (ui == null) {
				return;
			}
			if (ui.getJComponent().getActionMap() != null) {
				if (e.getSource() == owner.nextButton) {
					ui.getTabScroller().selectNextTab();
				} else {
					ui.getTabScroller().selectPreviousTab();
				}
			}
		}
	}
}
