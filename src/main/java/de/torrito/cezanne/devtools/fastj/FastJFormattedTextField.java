/*
 * A formatted text field that installs a SuppressibleChangeListener in every constructor and puts
 * a FastJCaret in place on each UI update. During painting it finds that listener and suppresses
 * it for the length of the superclass paint. It lifts the suppression in a finally block, so the
 * listener is restored even when painting throws.
 */
package de.torrito.cezanne.devtools.fastj;

import de.torrito.cezanne.swing.textcomponent.SuppressibleChangeListener;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.text.Format;

import javax.swing.JFormattedTextField;

@PrivateAPI @CodeGroup("cezanne-devtools")
public class FastJFormattedTextField extends JFormattedTextField {

	private static final long serialVersionUID = 1L;
	
	@PrivateAPI
	public FastJFormattedTextField() {
		super();
		// Each constructor ends with configure, so the listener is installed whichever superclass
		// constructor ran.
		configure();
	}

	@PrivateAPI
	public FastJFormattedTextField(Format format) {
		super(format);
		configure();
	}

	@PrivateAPI
	public FastJFormattedTextField(Object value) {
		super(value);
		configure();
	}

	@PrivateAPI
	public FastJFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
		super(formatter);
		configure();
	}

	@PrivateAPI
	public FastJFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory) {
		super(factory);
		configure();
	}

	@PrivateAPI
	public FastJFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory, Object currentValue) {
		super(factory, currentValue);
		configure();
	}

	protected void configure() {
		SuppressibleChangeListener.install(this);
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		// The caret is set after super.updateUI, so it is attached once the new UI delegate has
		// been installed, on every look-and-feel change.
		setCaret(new FastJCaret());
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// The null check in the finally block covers the case where no listener is returned, so
		// painting still proceeds without suppression.
		SuppressibleChangeListener suppressor = SuppressibleChangeListener.findAndSuppress(this);
		try {
			super.paintComponent(g);
		} finally {
			if (suppressor != null) {
				suppressor.unsuppress();
			}
		}
	}

}
