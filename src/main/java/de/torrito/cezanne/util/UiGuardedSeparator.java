/*
 * A separator that installs its UI only after its name is set.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JSeparator;

@CodeGroup("cezanne-core")
public class UiGuardedSeparator extends JSeparator {
	private static final long serialVersionUID = 1L;
	/**
	 * False until the constructor body runs, so earlier updateUI calls do nothing.
	 */
	protected boolean uiReady;
	
	public UiGuardedSeparator(String name, int orientation) {
		super(orientation);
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
