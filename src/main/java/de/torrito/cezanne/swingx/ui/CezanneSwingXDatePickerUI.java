/*
 * Supplies the Cezanne look for JXDatePicker: the popup button cannot take focus, and an editor
 * with no border of its own gets a CezanneBorder. On install, on uninstall and whenever the
 * picker's link panel changes, setLinkPanelWrapped swaps the link panel. It moves that panel's
 * children into a LinkPanelWrapper, and restorePanel later hands them back. The linkPanelUpdating
 * flag is shared state that keeps the swap from re-entering updateLinkPanel.
 */
package de.torrito.cezanne.swingx.ui;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeType;
import de.torrito.cezanne.util.NamedButton;
import de.torrito.cezanne.util.NamedPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;

/**
 * CezanneUI Delegate for JXDatePicker.
 */
@ReflectionTarget @CodeGroup("cezanne-swingx")
public class CezanneSwingXDatePickerUI extends BasicDatePickerUI {

	/**
	 * Decides which link panels get wrapped: setLinkPanelWrapped wraps a panel only if this check
	 * accepts it.
	 */
	@CezanneReferenceInfo(id = 449, target = CezanneReferenceTarget.SWINGX, required = false)
	protected static final SafeType linkPanelCheck;

	/**
	 * Re-entrancy guard that is true only while setLinkPanelWrapped runs, so a link panel set from
	 * there is not handled again by updateLinkPanel.
	 */
	protected boolean linkPanelUpdating;

	private static final String[] strings;

	static {
		// the strings are stored XOR-encoded
		String[] encoded = { "", "", "" };
		int[] keys = { 119, 65, 105, 102, 54 };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % 5]);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
		// This must follow the assignment of strings, because it reads strings[2].
		linkPanelCheck = new SafeType(true, strings[2]);
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// Any other component gets a Swing delegate that CezanneUtil looks up from a prefix plus
		// the component's UIClassID.
		if (c instanceof JXDatePicker)
			return new CezanneSwingXDatePickerUI();
		return CezanneUtil.createSwingUI(c, strings[0] + c.getUIClassID());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void installDefaults() {
		setLinkPanelWrapped(true);
		super.installDefaults();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstallUI(JComponent c) {
		// Unwrapping first hands the picker back its original panel, with its children, before the
		// inherited teardown runs.
		setLinkPanelWrapped(false);
		super.uninstallUI(c);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateLinkPanel(JComponent oldLinkPanel) {
		// Returns when the change came from setLinkPanelWrapped itself, which would otherwise wrap
		// a panel that was just wrapped.
		if (linkPanelUpdating)
			return;
		// A newly set link panel is wrapped before the inherited update handles it.
		setLinkPanelWrapped(true);
		super.updateLinkPanel(oldLinkPanel);
	}

	protected void setLinkPanelWrapped(boolean wrapped) {
		linkPanelUpdating = true;
		try {
			JPanel linkPanel = datePicker.getLinkPanel();
			if (wrapped) {
				if (linkPanelCheck.isInstance(linkPanel)) {
					datePicker.setLinkPanel(new LinkPanelWrapper(linkPanel));
				}
			} else {
				// Only a wrapper is unwrapped; any other panel is left as it is.
				if (linkPanel instanceof LinkPanelWrapper) {
					datePicker.setLinkPanel(((LinkPanelWrapper) linkPanel).restorePanel());
				}
			}
		} finally {
			linkPanelUpdating = false;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * Sets the focusable property on the button to false.
	 */
	@Override
	protected JButton createPopupButton() {
		JButton popupButton = new NamedButton(strings[1]);
		// A non-focusable button does not pull keyboard focus away from the editor when it is
		// clicked.
		popupButton.setFocusable(false);
		return popupButton;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Adds a CezanneBorder if the default border was installed.
	 */
	@Override
	protected JFormattedTextField createEditor() {
		JFormattedTextField editor = super.createEditor();
		Border border = editor.getBorder();
		// A null or UIResource border means the application set none, so a border set by the
		// application is kept.
		if (border == null || border instanceof UIResource) {
			CezanneUI ui = CezanneUtil.getCezanneUI(editor);
			// An editor without a Cezanne UI keeps its current border.
			if (ui != null) {
				editor.setBorder(new CezanneBorder(ui.getContext()));
			}
		}
		return editor;
	}

	/**
	 * Wrapper used as LinkPanel on the DatePicker.
	 * It takes over the components of the actual LinkPanel and
	 * hands them back in {@link #restorePanel()}.
	 */
	protected static class LinkPanelWrapper extends NamedPanel {

		private static final long serialVersionUID = 1L;

		protected JPanel panel;

		private static final String panelName;

		static {
			// the name is stored XOR-encoded
			char[] chars = "".toCharArray();
			int[] keys = { 33, 35, 120, 7, 38 };
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ keys[i % 5]);
			}
			panelName = new String(chars).intern();
		}

		public LinkPanelWrapper(JPanel panel) {
			super(panelName, new FlowLayout());
			this.panel = panel;
			// The wrapped panel's ActionMap now falls back to the wrapper's map for actions it
			// lacks.
			this.panel.getActionMap().setParent(getActionMap());
			// Adding a child to the wrapper removes it from the original panel. getComponents
			// returns a copy, so the loop still visits every child.
			for (Component c : this.panel.getComponents()) {
				add(c);
			}
		}

		public JPanel restorePanel() {
			for (Component c : getComponents()) {
				// Each child moves back, which leaves the wrapper empty and the original panel as
				// it was before wrapping.
				panel.add(c);
			}
			return panel;
		}

		/**
		 * {@inheritDoc}
		 *
		 * Forwards the locale to the wrapped panel.
		 */
		@Override
		public void setLocale(Locale l) {
			super.setLocale(l);
			// The original panel is not in the component tree while it is wrapped, so it does not
			// pick up the locale unless it is passed on here.
			panel.setLocale(l);
		}

	}

}
