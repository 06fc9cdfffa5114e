/*
 * Passes the boolean setting to the static ResourceLocator.setPreferClassLoader on every apply, so
 * that setting reflects whichever instance applied last.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.ResourceLocator;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ResourceLocatorProperty
	extends CezanneConfigPropertyBoolean
{
	// Constructors --------------------------------------------------------------------

	public ResourceLocatorProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_ACCELERATED_RESOURCE_LOCATION_ENABLED);
	}

	// CezanneConfigPropertyBoolean --------------------------------------------------------------------

	@Override
	protected void applyValue()
	{
		ResourceLocator.setPreferClassLoader(isValue());
	}
}
