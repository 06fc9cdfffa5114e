/*
 * A text field that installs its UI only after its name is set.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JTextField;

@CodeGroup("cezanne-core")
public class UiGuardedTextField extends JTextField {
	private static final long serialVersionUID = 1L;
	/**
	 * Default false while the superclass constructor runs, so updateUI does nothing there.
	 */
	protected boolean uiReady;
	
	public UiGuardedTextField(String name, String text, int columns) {
		super(text, columns);
		if (name != null) this.setName(name);
		this.uiReady = true;
		updateUI();
	}
	
	@Override
	public void updateUI() {
		if (this.uiReady) {
			super.updateUI();
		}
	}
}
