/*
 * Supplies the toggle-button delegate, which reuses all of CezanneButtonUI's behaviour and changes
 * only the property prefix it reports through getPropertyPrefix.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesToggleButton;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne ToggleButtonUI
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToggleButtonUI extends CezanneButtonUI
        implements CezannePropertiesToggleButton
{

	/** Constant */
	private final static String		propertyPrefix = "".intern();

    @ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	{
		// The component argument is ignored and each call builds a new delegate, so no instance is
		// shared between toggle buttons.
		return new CezanneToggleButtonUI();
	}

	@Override
	protected String getPropertyPrefix()
	{
		return propertyPrefix;
	}
	
}
