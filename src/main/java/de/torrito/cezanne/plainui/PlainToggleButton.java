/*
 * Gives a JToggleButton the plain look by reusing PlainButton's UI class. updateUI hands every
 * toggle button the same static PlainToggleButtonUI instance.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Plain {@link JToggleButton}.
 */
@CodeGroup("cezanne-demo")
public class PlainToggleButton extends JToggleButton {
	private static final long serialVersionUID = 1L;
	
	public PlainToggleButton() {
		super();
	}
	
	public PlainToggleButton(String text) {
		super(text);
	}
	
	public PlainToggleButton(Action a) {
		super(a);
	}
	
	@Override
	public void updateUI() {
		setUI(PlainToggleButtonUI.createUI( this ));
	}
	
	public static class PlainToggleButtonUI extends PlainButton.PlainButtonUI {
		public static PlainToggleButtonUI createUI(final JComponent c) {
			// The same instance serves all components, so any field added to this UI would be
			// shared by every toggle button.
			return PlainToggleButtonUI.instance;
		}

		protected static final PlainToggleButtonUI instance = new PlainToggleButtonUI();
	}
}
