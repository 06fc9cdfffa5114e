/*
 * A scroll pane whose UI is installed only once construction, including the name, is done.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JScrollPane;

@CodeGroup("cezanne-core")
public class UiGuardedScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays false through the superclass constructor, so updateUI calls made there are skipped.
	 */
	protected boolean uiReady;
	
	public UiGuardedScrollPane(String name, Component content, int vsbPolicy, int hsbPolicy) {
		super(content, vsbPolicy, hsbPolicy);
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
