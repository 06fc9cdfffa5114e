package de.torrito.cezanne.devtools.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Gives the value fields of the developer tools their common behaviour: the
 * value is aligned to the trailing edge and selected whole when the field gets
 * the focus, so that typing replaces it.
 */
@CodeGroup("cezanne-devtools")
public final class TextFieldStyler {

	/**
	 * Only static methods; not to be instantiated.
	 */
	private TextFieldStyler() {
	}

	/**
	 * Styles the field.
	 * 
	 * @param field
	 *            The field to style
	 */
	public static void style(final JTextField field) {
		// TRAILING follows the component orientation: right in left-to-right text, left in
		// right-to-left.
		field.setHorizontalAlignment(JTextField.TRAILING);
		// Every call adds one more listener, so style a field once.
		field.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent e) {
				// a formatted field sets its text after gaining the focus
				SwingUtilities.invokeLater(field::selectAll);
			}
		});
	}
}
