/*
 * Creates a JPanel with an optional name and layout manager, where null keeps the panel's default.
 * The updateUI override ignores the call made by JPanel's constructor, so the UI is installed
 * once, at the end of the constructor after both are applied.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.LayoutManager;

import javax.swing.JPanel;

@CodeGroup("cezanne-core")
public class NamedPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	protected boolean initialized;
	
	/**
	 * Always requests double buffering.
	 */
	public NamedPanel(String name, LayoutManager layoutManager) {
		this(name, layoutManager, true);
	}

	public NamedPanel(
		String name, LayoutManager layoutManager,
		boolean isDoubleBuffered
	) {
		super(isDoubleBuffered);
		if (name != null) {
			setName(name);
		}
		if (layoutManager != null) {
			setLayout(layoutManager);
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
