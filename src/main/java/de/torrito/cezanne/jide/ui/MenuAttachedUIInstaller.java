package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Attaches the engine's UI to the menu bar that holds JIDE buttons, so that it is painted as a menu bar.
 */
@CodeGroup("cezanne-jide-common")
public class MenuAttachedUIInstaller {

	/**
	 * Attaches an attached UI with the region of a menu bar.
	 * 
	 * @param bar
	 *            The menu bar.
	 */
	public static void install(JComponent bar) {
		// Each call builds a fresh attached UI for the bar with the menu bar region, so the bar is
		// styled as a menu bar and not by its own kind.
		CezanneUtil.attachUIExact(bar, new AbstractAttachedUI<JComponent>(bar, CezanneSwingRegions.MENU_BAR));
	}
}
