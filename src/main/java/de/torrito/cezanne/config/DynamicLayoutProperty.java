/*
 * Overrides AWT's dynamic-layout setting from a tri-state value and remembers the toolkit's
 * setting from before the first override. A null value, the null initial value in a headless
 * environment, or reset puts that saved setting back through restoreDynamicLayout.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.util.integrated.CodeGroup;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

@CodeGroup("cezanne-core")
public class DynamicLayoutProperty
	extends TriStateBooleanProperty
{
	// Fields --------------------------------------------------------------------

	protected boolean savedDynamicLayout;

	/**
	 * True while the toolkit holds a value set here; it keeps savedDynamicLayout from being
	 * overwritten.
	 */
	protected boolean dynamicLayoutOverridden;

	// Constructors --------------------------------------------------------------------

	public DynamicLayoutProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_DYNAMIC_LAYOUT);
	}

	// CezanneConfigProperty --------------------------------------------------------------------

	@Override
	protected Boolean initialValue()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return null;
		}
		return super.initialValue();
	}

	@Override
	protected void applyValue()
	{
		final Boolean value = getValue();
		if (value == null)
		{
			restoreDynamicLayout();
		}
		else
		{
			// The original is captured only before the first override. Example: the toolkit starts
			// true, then FALSE and TRUE are applied; saved stays true, and a later null restores
			// true.
			if (!dynamicLayoutOverridden)
			{
				savedDynamicLayout = Toolkit.getDefaultToolkit().isDynamicLayoutActive();
				dynamicLayoutOverridden = true;
			}
			Toolkit.getDefaultToolkit().setDynamicLayout(value.booleanValue());
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		restoreDynamicLayout();
	}

	protected void restoreDynamicLayout()
	{
		// No-op when nothing was overridden.
		if (dynamicLayoutOverridden)
		{
			Toolkit.getDefaultToolkit().setDynamicLayout(savedDynamicLayout);
			dynamicLayoutOverridden = false;
		}
	}
}
