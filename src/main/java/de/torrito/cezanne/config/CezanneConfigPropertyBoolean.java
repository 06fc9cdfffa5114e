package de.torrito.cezanne.config;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;

/**
 * A boolean setting of the {@link CezanneConfig}. Values other than
 * <code>true</code> and <code>false</code> yield {@link #defaultValue()}.
 */
@CodeGroup("cezanne-core")
public class CezanneConfigPropertyBoolean
	extends CezanneConfigProperty<String, Boolean>
{
	// Constructors --------------------------------------------------------------------

	public CezanneConfigPropertyBoolean(CezanneProperty<String> property)
	{
		super(property);
	}

	// Property access --------------------------------------------------------------------

	/**
	 * @return whether the value is <code>true</code>.
	 */
	public boolean isValue()
	{
		// Null, as after reset, counts as false.
		return Boolean.TRUE.equals(getValue());
	}

	// CezanneConfigProperty --------------------------------------------------------------------

	@Override
	protected Boolean parseValue(String value)
	{
		if (value != null)
		{
			// The match ignores case, so "TRUE" and "True" are accepted. Values like "yes" or "1"
			// fall through to defaultValue().
			if (value.equalsIgnoreCase(Boolean.TRUE.toString()))
			{
				return Boolean.TRUE;
			}
			if (value.equalsIgnoreCase(Boolean.FALSE.toString()))
			{
				return Boolean.FALSE;
			}
		}
		// With the default of false, a refreshed value is never null unless a subclass returns
		// null here.
		return defaultValue();
	}

	/**
	 * @return the value used if the raw value is no boolean: <code>false</code>.
	 */
	protected Boolean defaultValue()
	{
		return Boolean.FALSE;
	}
}
