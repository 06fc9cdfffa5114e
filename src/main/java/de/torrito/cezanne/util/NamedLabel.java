/*
 * Creates a JLabel with an optional name and text. JLabel's constructor calls updateUI while
 * initialized is still false, so the override skips that call and the UI is installed once, after
 * name and text are set.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JLabel;

@CodeGroup("cezanne-core")
public class NamedLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	
	protected boolean initialized;
	
	public NamedLabel(String name) {
		if (name != null) {
			setName(name);
		}
		initialized = true;
		updateUI();
	}

	public NamedLabel(String name, String text) {
		if (name != null) {
			setName(name);
		}
		if (text != null) {
			setText(text);
		}
		initialized = true;
		updateUI();
	}

	public void updateUI() {
		if (initialized) {
			super.updateUI();
		}
	}
}
