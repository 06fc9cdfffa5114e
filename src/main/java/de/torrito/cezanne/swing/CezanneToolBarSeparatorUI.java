/*
 * Supplies the tool-bar separator delegate, which keeps all of CezanneSeparatorUI's behaviour.
 */
package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne SeparatorUI for ToolBar
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolBarSeparatorUI extends CezanneSeparatorUI
{

    @ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	{
		// Each call returns a new instance; the component argument is not used.
		return new CezanneToolBarSeparatorUI();
	}

}
