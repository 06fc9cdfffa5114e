package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * Host of a menu bar.
 */
@CodeGroup("cezanne-core")
public interface CezanneMenuBarHost {

	/**
	 * Evaluates whether menu bar should be visible.
	 * 
	 * @return Visibility flag.
	 */
	public boolean isMenuBarVisible();

	/**
	 * Evaluates whether the menu bar is active.
	 * 
	 * @return Activity flag.
	 */
	public boolean isMenuBarActive();

	/**
	 * Retrieves the menu bar.
	 * 
	 * @return Menu bar.
	 */
	public JMenuBar getMenuBar();

	/**
	 * Sets the utilized menu bar instance.
	 * 
	 * @param jMenuBar
	 *            New menu bar instance.
	 */
	public void setMenuBar(JMenuBar jMenuBar);

	/**
	 * Retrieves the content component.
	 * 
	 * @return Content component.
	 */
	public JComponent getContentComponent();

	/**
	 * Retrieves the parent component or host.
	 * 
	 * @return Parent component.
	 */
	public JComponent getParentComponent();

}
