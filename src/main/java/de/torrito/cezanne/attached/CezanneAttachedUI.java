package de.torrito.cezanne.attached;

import de.torrito.cezanne.RegionInfoUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Special delegate that can be attached to a component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneAttachedUI<T extends JComponent> extends RegionInfoUI<T>
{
	/**
	 * Installs the UI on a target.
	 * 
	 * @param c the target component
	 */
	public abstract void installUI(JComponent c);

	/**
	 * Uninstalls the UI from a target.
	 * 
	 * @param c the target component
	 */
	public abstract void uninstallUI(JComponent c);
}
