/*
 * Creates a JPopupMenu with an optional name and invoker; updateUI is ignored until initialized is
 * set, so the UI is installed once, after both are applied.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JPopupMenu;

@CodeGroup("cezanne-core")
public class NamedPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;
	
	protected boolean initialized;
	
	public NamedPopupMenu(String name, Component invoker) {
		if (name != null) {
			setName(name);
		}
		if (invoker != null) {
			setInvoker(invoker);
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
