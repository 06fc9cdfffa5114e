/*
 * Styles the panel that JIDE's AbstractComboBox puts in its center, whether that panel is the
 * renderer or the editor. Once the panel sits inside an AbstractComboBox, applyComboBoxStyle
 * attaches a ComboBoxRegionContext to the combo box, sets a ComboBoxBorder that paints through
 * that context, and adjusts opacity. If the panel has no such parent at install, a later property
 * change retries until the styled flag is set. RolloverMouseListener feeds rollover and pressed
 * state into this UI, and ComboBoxRegionContext.getRegionState merges it with focus and popup
 * button state, so the whole combo box paints as one region.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.combobox.AbstractComboBox;

import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.PanelUI;

/**
 * The central panel container in AbstractComboBox.
 * <p>Handles edge cases of different style of renderers and editors.
 */
@CodeGroup("cezanne-jide-grids")
public class ComboBoxPanelUI extends CezannePanelUI {

	/**
	 * To paint simplified ComboBox renderer.
	 */
	protected boolean rendererComponent;

	/**
	 * Indicates {@link ComboBoxPanelUI} has been styled.
	 * <p>PropertyChange listener should wait until {@link AbstractComboBox} is attached to the component tree.
	 */
	protected boolean styled;

	/**
	 * Added to the panel in installUI and removed in uninstallUI; hooks listeners onto children as
	 * they are added to or removed from the panel.
	 */
	protected EditorContainerListener containerListener;

	/**
	 * A RolloverMouseListener that reports rollover and pressed changes back to this UI; it is
	 * null after uninstallUI.
	 */
	protected MouseListener mouseListener;

	/**
	 * Set by a left-button press and cleared on release or mouse exit; ComboBoxRegionContext reads
	 * it to add PRESSED to the combo box state.
	 */
	protected boolean pressed;

	/**
	 * Index 0 becomes the popup button's name in applyComboBoxStyle; index 1 is the property name
	 * whose change makes propertyChange retry styling.
	 */
	private static final String[] STRINGS = { unscramble(""), unscramble("") };

	/**
	 * Restores a scrambled string literal.
	 */
	private static String unscramble(String text) {
		// Each character is XORed with a mask picked by its position modulo 5, so the masks repeat
		// every five characters. For example, index 7 gives 7 % 5 = 2 and therefore mask 70.
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 70;
				break;
			case 3:
				mask = 99;
				break;
			default:
				mask = 85;
				break;
			}
			// XOR is its own inverse, so running the same mask sequence twice returns the input.
			chars[index] ^= mask;
			index++;
		}
		return new String(chars).intern();
	}

	// ui management

	@Override
	public void installUI(JComponent c) {
		// This is decided before super.installUI, so that applyComboBoxStyle at the end already
		// knows which variant to style.
		rendererComponent = c instanceof AbstractComboBox.DefaultRendererComponent;
		containerListener = new EditorContainerListener();
		c.addContainerListener(containerListener);
		mouseListener = new RolloverMouseListener(this);
		c.addMouseListener(mouseListener);
		super.installUI(c);
		// This styles the combo box at once if the panel is already inside one; otherwise it
		// changes nothing and propertyChange retries later.
		applyComboBoxStyle();
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// The null checks make a second uninstall a no-op for both listeners.
		if (containerListener != null) {
			c.removeContainerListener(containerListener);
			containerListener = null;
		}
		if (mouseListener != null) {
			c.removeMouseListener(mouseListener);
			mouseListener = null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Styling is retried only while styled is false and only for the property in STRINGS[1].
		// After one successful call, later events skip it.
		if (!styled && CezanneStrings.equals(evt.getPropertyName(), STRINGS[1])) {
			applyComboBoxStyle();
		}
	}

	/**
	 * Applies postponed substyles to the combo box and its sub-components. 
	 * <p>If this panel is an editor, sets opaque from the editor's context.
	 * <p>If this panel is a renderer, sets non-opaque.
	 */
	protected void applyComboBoxStyle() {
		JPanel panel = getJComponent();
		Container parent = panel.getParent();
		// If the parent is not an AbstractComboBox, nothing is changed and styled stays false, so
		// the next matching property change tries again.
		if (parent instanceof AbstractComboBox) {
			AbstractComboBox comboBox = (AbstractComboBox) parent;
			// ComboBoxBorder looks up this attached UI for its insets and painting; without it the
			// border reports zero insets and paints nothing.
			CezanneUtil.attachUIExact(comboBox, new ComboBoxRegionContext(comboBox));
			CezanneUtil.updateStyleRecursively(parent);
			comboBox.setBorder(new ComboBoxBorder());
			comboBox.getPopupButton().setName(STRINGS[0]);
			// Passing null lets the popup button compute its preferred size again.
			comboBox.getPopupButton().setPreferredSize(null);
			if (rendererComponent) {
				panel.setOpaque(false);
				// Color(0, true) has an alpha of 0, so the renderer panel shows nothing of its own
				// background.
				panel.setBackground(new Color(0, true));
			} else {
				// The editor component takes its opacity from its own Cezanne context; an editor
				// without a Cezanne UI keeps its current opacity.
				ComboBoxEditor editor = comboBox.getEditor();
				if (editor != null) {
					Component editorComponent = editor.getEditorComponent();
					if (editorComponent instanceof JComponent) {
						JComponent c = (JComponent) editorComponent;
						CezanneUI c2 = CezanneUtil.getCezanneUI(c);
						if (c2 != null) {
							c.setOpaque(c2.getContext().isOpaque());
						}
					}
				}
			}
			// Set only on the path where a combo box parent was found.
			styled = true;
		}
	}

	// button behavior

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		// Returning early on an unchanged value avoids a repaint for repeated events.
		if (this.pressed == pressed) {
			return;
		}
		this.pressed = pressed;
		getJComponent().repaint();
	}

	// regions

	protected static class ComboBoxRegionContext extends AbstractAttachedUI<AbstractComboBox> {

		/**
		 * Bound as the custom style key of every ComboBoxRegionContext in the constructor.
		 */
		private static final String key = unscramble("");

		/**
		 * Restores a scrambled string literal.
		 */
		private static String unscramble(String text) {
			char[] chars = text.toCharArray();
			int index = 0;
			while (index < chars.length) {
				int mask;
				switch (index % 5) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 77;
					break;
				}
				chars[index] ^= mask;
				index++;
			}
			return new String(chars).intern();
		}

		public ComboBoxRegionContext(AbstractComboBox comboBox) {
			super(comboBox, CezanneSwingRegions.COMBO_BOX);
			setCustomStyleBinding(key);
		}

		@Override
		public int getRegionState() {
			// Starts from the base component state and ORs in flags. For example, a focused editor
			// plus a hovered popup button gives base | FOCUSED | ROLLOVER.
			int state = CezanneState.getComponentState(this);
			AbstractComboBox comboBox = getJComponent();
			if (comboBox.hasFocus()) {
				state |= CezanneState.FOCUSED;
			}
			ComboBoxEditor editor = comboBox.getEditor();
			if (editor != null) {
				if (editor.getEditorComponent().hasFocus()) {
					state |= CezanneState.FOCUSED;
				}
				// Rollover and pressed of the central panel are read only when the editor is an
				// EditorComponent whose UI is a ComboBoxPanelUI.
				if (editor instanceof AbstractComboBox.EditorComponent) {
					PanelUI ui = ((AbstractComboBox.EditorComponent) editor).getUI();
					if (ui instanceof ComboBoxPanelUI) {
						ComboBoxPanelUI ui2 = (ComboBoxPanelUI) ui;
						if (ui2.isRollover()) {
							state |= CezanneState.ROLLOVER;
						}
						if (ui2.isPressed()) {
							state |= CezanneState.PRESSED;
						}
					}
				}
			}
			// The popup button's flags are ORed with the panel's, so hovering or pressing either
			// part marks the whole combo box.
			AbstractButton popupButton = comboBox.getPopupButton();
			if (popupButton != null) {
				ButtonModel model = popupButton.getModel();
				if (model != null) {
					if (model.isRollover()) {
						state |= CezanneState.ROLLOVER;
					}
					if (model.isPressed()) {
						state |= CezanneState.PRESSED;
					}
					if (model.isSelected()) {
						state |= CezanneState.SELECTED;
					}
				}
			}
			return state;
		}
	}

	protected static class ComboBoxBorder extends AbstractBorder {

		private static final long serialVersionUID = 1l;

		@Override
		public Insets getBorderInsets(Component c) {
			// A fresh Insets object is passed on each call, so callers never share the returned
			// instance.
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			CezanneAttachedUI<?> ui = findAttachedUI(c);
			if (ui != null) {
				return ui.getContext().getInsets(insets);
			}
			// Without an attached UI, all four insets are reset to zero.
			insets.right = insets.bottom = insets.left = insets.top = 0;
			return insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			CezanneAttachedUI<?> ui = findAttachedUI(c);
			if (ui != null) {
				// The context is refreshed before painting, so the border follows the current
				// region state; the x, y, width and height arguments are not used.
				ui.getContext().refresh().paintBackground(g, true, true);
			}
		}

		protected CezanneAttachedUI<?> findAttachedUI(Component c) {
			// A component that is not a JComponent yields null, which callers treat as having no
			// attached UI.
			return c instanceof JComponent ? CezanneUtil.getAttachedUI((JComponent) c) : null;
		}
	}

	// helpers

	/**
	 * Adds the opacity listener to renderer panes and the focus repaint listener to other children.
	 */
	protected static class EditorContainerListener implements ContainerListener {

		/**
		 * One shared instance of each child listener lets componentRemoved detach exactly the
		 * object that componentAdded attached.
		 */
		protected ContainerListener childListener = new ChildOpacityListener();

		protected FocusListener focusListener = new FocusRepaintListener();

		public EditorContainerListener() {
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			Component child = e.getChild();
			// CellRendererPane children get the opacity listener; every other child gets the focus
			// repaint listener instead.
			if (child instanceof CellRendererPane) {
				((CellRendererPane) child).addContainerListener(childListener);
			} else {
				child.addFocusListener(focusListener);
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			Component child = e.getChild();
			if (child instanceof CellRendererPane) {
				((CellRendererPane) child).removeContainerListener(childListener);
			} else {
				child.removeFocusListener(focusListener);
			}
		}
	}

	/**
	 * Repaints the enclosing AbstractComboBox when a child gains or loses focus.
	 */
	protected static class FocusRepaintListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
			handleFocus(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			handleFocus(e);
		}

		protected void handleFocus(FocusEvent e) {
			// The whole combo box is repainted so that the FOCUSED flag from getRegionState is
			// redrawn; if no AbstractComboBox ancestor is found, nothing happens.
			AbstractComboBox comboBox = CezanneJavaUtil.getAncestor(e.getComponent(), AbstractComboBox.class, 2);
			if (comboBox != null) {
				comboBox.repaint();
			}
		}
	}

	/**
	 * Makes an added renderer non-opaque and restores its original opacity when it is removed.
	 */
	protected static class ChildOpacityListener extends ContainerAdapter {

		/**
		 * Only the most recently added renderer is tracked; adding another one replaces it.
		 */
		protected JComponent child;
		protected boolean wasOpaque;

		@Override
		public void componentAdded(ContainerEvent e) {
			Component child2 = e.getChild();
			if (child2 instanceof JComponent) {
				child = (JComponent) child2;
				// The opacity is recorded before it is cleared, so removal can restore the same
				// value.
				wasOpaque = child.isOpaque();
				if (wasOpaque) {
					child.setOpaque(false);
				}
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			Component child2 = e.getChild();
			// Opacity is restored only if the removed child is the tracked one; the reference is
			// cleared either way.
			if (child == child2) {
				child.setOpaque(wasOpaque);
			}
			child = null;
		}
	}

	/**
	 * Provides pressed and rollover states of panel component to the whole ComboBox.
	 */
	protected static class RolloverMouseListener extends MouseAdapter {

		protected ComboBoxPanelUI owner;

		public RolloverMouseListener(ComboBoxPanelUI owner) {
			this.owner = owner;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Entering with the left button held does not start rollover.
			if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
				return;
			}
			owner.onToggled(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving the panel clears both rollover and pressed, so no pressed state remains if
			// the button is released outside.
			owner.onToggled(false);
			owner.setPressed(false);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Only the left button drives the pressed state.
			if (e.getButton() == MouseEvent.BUTTON1) {
				owner.setPressed(true);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				owner.setPressed(false);
			}
		}
	}
}
