/*
 * A tabbed pane that installs its UI only after its name is set.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JTabbedPane;

@CodeGroup("cezanne-core")
public class UiGuardedTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;
	/**
	 * Still false during the superclass constructor, which skips updateUI there.
	 */
	protected boolean uiReady;
	
	public UiGuardedTabbedPane(String name) {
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
