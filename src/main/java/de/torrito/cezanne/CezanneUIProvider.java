package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Implemented by component classes.
 * 
 */
@CodeGroup("cezanne-core")
public interface CezanneUIProvider<T extends JComponent>
{
	/** @return The user interface of the implementing component. */
	public CezanneUI<T> getUI();
}
