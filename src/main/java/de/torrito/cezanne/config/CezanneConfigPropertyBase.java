/*
 * Holds a string setting of the config whose parsed value is the raw value unchanged, after the
 * inherited filter has trimmed it and turned empty strings into unset.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;

/**
 * A string setting of the {@link CezanneConfig}.
 */
@CodeGroup("cezanne-core")
public class CezanneConfigPropertyBase
	extends CezanneConfigProperty<String, String>
{
	// Constructors --------------------------------------------------------------------

	public CezanneConfigPropertyBase(CezanneProperty<String> property)
	{
		super(property);
	}

	// CezanneConfigProperty --------------------------------------------------------------------

	@Override
	protected String parseValue(String raw)
	{
		// A null raw value stays null, so the initial value is the trimmed property default, or
		// null if that default is empty.
		return raw;
	}
}
