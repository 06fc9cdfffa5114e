/*
 * Adapts the Cezanne combo box UI to a JIDE ExComboBox. The popup, renderer, editor and focus
 * listener are JIDE Ex wrapper types built around what the Cezanne base creates, so JIDE's popup
 * panel works while the styling comes from the base UI. After the editor is configured, some of
 * its focus listeners are removed by class name. getPopupPanel reaches the panel through the popup
 * created by createPopup.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.plaf.basic.ExComboBoxEditor;
import com.jidesoft.plaf.basic.ExComboBoxFocusListener;
import com.jidesoft.plaf.basic.ExComboBoxPopup;
import com.jidesoft.plaf.basic.ExComboBoxRenderer;

import de.torrito.cezanne.swing.CezanneComboBoxUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.event.FocusListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;

@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideExComboBoxUI extends CezanneComboBoxUI implements ExComboBoxUI {

	@ReflectionTarget
	@SuppressWarnings("unused")
	public static ComponentUI createUI(JComponent c) {
		return new CezanneJideExComboBoxUI();
	}

	@Override
	public ExComboBox getJComponent() {
		// Narrows the return type for the wrappers below; it throws ClassCastException if the
		// component is not an ExComboBox.
		return (ExComboBox)(super.getJComponent());
	}

    @Override
	protected ComboPopup createPopup() {
        return new ExComboBoxPopup(getJComponent());
    }

    @Override
	@SuppressWarnings("unchecked")
	protected ListCellRenderer<Object> createRenderer() {
		// The base renderer becomes the delegate of JIDE's renderer; the unchecked casts treat
		// items as plain Object.
		ListCellRenderer<?> instance = super.createRenderer();
		return (ListCellRenderer<Object>)new ExComboBoxRenderer((ListCellRenderer<Object>)instance, getJComponent());
	}

	@Override
	protected ComboBoxEditor createEditor() {
		// The base editor is wrapped rather than replaced, so its styling is kept inside JIDE's
		// editor.
		return new ExComboBoxEditor(super.createEditor(), getJComponent());
	}

	public PopupPanel getPopupPanel() {
		// The cast holds only while popup is the ExComboBoxPopup built in createPopup.
		return ((ExComboBoxPopup)popup).getPopupPanel();
	}

	@Override
	public void configureEditor() {
		// Filtering runs after the base configuration, so listeners it just added are checked as
		// well.
		super.configureEditor();
		// drop the editor's focus listeners whose class name contains the tag
		for(FocusListener fl : editor.getFocusListeners()) {
			// A substring match, so any listener whose fully qualified class name, nested classes
			// included, holds the tag is removed.
			if(fl.getClass().getName().contains(focusListenerTag)) {
				editor.removeFocusListener(fl);
			}
		}
	}

	@Override
	protected FocusListener createFocusListener() {
		// JIDE's focus listener wraps the one the base class would create.
		return new ExComboBoxFocusListener(getJComponent(), super.createFocusListener());
	}

	// Strings are stored XOR-encoded and decoded once when the class is loaded.
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 21;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	/**
	 * Decoded once at class load and read only in configureEditor.
	 */
	private static final String focusListenerTag;
	static {
		focusListenerTag = decode("");
	}
}
