/*
 * Turns one of two runtime tweaks on or off from a tri-state value, choosing which by comparing
 * the wrapped property against two constants: a static flag on CezanneTextFieldUI, or a JVM cache
 * flush. The optimizationsApplied field records whether enableOptimizations has run, so applyValue
 * and reset call enable or disable only on a real transition. When no explicit value is parsed,
 * the default follows the config's own aggressive optimizations property, which attach also
 * registers this object with as a dependent.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.swing.CezanneTextFieldUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class AggressiveOptimizationsProperty
	extends TriStateBooleanProperty
	implements CezannePropertiesCezanne
{
	// Fields --------------------------------------------------------------------

	protected boolean optimizationsApplied;

	// Constructors --------------------------------------------------------------------

	public AggressiveOptimizationsProperty(CezanneProperty<String> property)
	{
		super(property);
	}

	// CezanneConfigProperty --------------------------------------------------------------------

	@Override
	public void attach(CezanneConfig config)
	{
		super.attach(config);
		// Registers with the same config property that defaultValue reads.
		this.config.getAggressiveOptimizationsProperty().addDependent(this);
	}

	@Override
	public void reset()
	{
		super.reset();
		// Undo happens only if enable ran; for the security property disabling does nothing, so
		// only the text field flag is actually cleared.
		if (optimizationsApplied)
		{
			disableOptimizations();
			optimizationsApplied = false;
		}
	}

	@Override
	protected Boolean defaultValue()
	{
		if (config.getAggressiveOptimizationsProperty().isValue())
		{
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	@Override
	protected void applyValue()
	{
		// A null or FALSE value counts as off. Example: TRUE applied twice enables once, and a
		// later FALSE disables once.
		if (Boolean.TRUE.equals(getValue()))
		{
			if (!optimizationsApplied)
			{
				enableOptimizations();
				optimizationsApplied = true;
			}
		}
		else if (optimizationsApplied)
		{
			disableOptimizations();
			optimizationsApplied = false;
		}
	}

	// Methods --------------------------------------------------------------------

	protected void enableOptimizations()
	{
		if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED)
		{
			CezanneTextFieldUI.customUiEnabled = true;
		}
		else if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED)
		{
			// The security variant has no switch to hold, so enabling just flushes caches once per
			// off-to-on transition.
			CezanneJVMInternals.get().flushCaches();
		}
	}

	protected void disableOptimizations()
	{
		if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED)
		{
			CezanneTextFieldUI.customUiEnabled = false;
		}
		else if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED)
		{
			// Nothing to do
		}
	}
}
