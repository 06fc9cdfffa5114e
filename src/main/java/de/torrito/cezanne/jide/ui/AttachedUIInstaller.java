package de.torrito.cezanne.jide.ui;

import com.jidesoft.action.CommandBar;

import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Attaches the engine's UI to a bar that JIDE buttons were put on, so that the bar is painted by its style.
 */
@CodeGroup("cezanne-jide-common")
public class AttachedUIInstaller {

	/**
	 * Attaches the bar's UI: a command bar gets {@link CezanneJideCommandBarAUI}, any other bar a plain attached UI
	 * with the region the region store finds for it.
	 * 
	 * @param bar
	 *            The bar.
	 */
	public static void install(JComponent bar) {
		// Command bars get their own attached UI; any other bar gets the plain one with its
		// region.
		if (bar instanceof CommandBar) {
			CommandBar commandBar = (CommandBar) bar;
			CezanneUtil.attachUIExact(commandBar, new CezanneJideCommandBarAUI(commandBar));
		} else {
			CezanneUtil.attachUIExact(bar, new AbstractAttachedUI<JComponent>(bar));
		}
	}
}
