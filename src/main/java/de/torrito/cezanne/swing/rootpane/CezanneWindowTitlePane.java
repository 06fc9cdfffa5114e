/*
 * A Swing component whose painting and behaviour come from a CezanneWindowTitlePaneUI delegate:
 * the constructor calls updateUI, which obtains a delegate from CezanneWindowTitlePaneUI.createUI
 * and installs it. getPaneUI returns that delegate typed, so a root-pane layout can use it as a
 * menu-bar host.
 */
package de.torrito.cezanne.swing.rootpane;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneWindowTitlePane extends JComponent {

	private static final long serialVersionUID = 1;

	/**
	 * Computed once when the class loads; getUIClassID returns it unchanged.
	 */
	private static final String uiClassId = decode("");

	// Restores a string that is stored XOR-encoded in the class file.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public CezanneWindowTitlePane() {
		updateUI();
	}

	@Override
	public String getUIClassID() {
		return uiClassId;
	}

	@Override
	public void updateUI() {
		setUI(CezanneWindowTitlePaneUI.createUI(this));
	}

	public CezanneWindowTitlePaneUI getPaneUI() {
		// Casts the protected ui field, which holds a CezanneWindowTitlePaneUI once the
		// constructor's updateUI call has run.
		return (CezanneWindowTitlePaneUI) ui;
	}

}
