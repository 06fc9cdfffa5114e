package de.torrito.cezanne.config;

import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class IntegerFlagProperty
	extends CezanneConfigPropertyBoolean
{
	// Fields --------------------------------------------------------------------

	protected int intValue;

	// Constructors --------------------------------------------------------------------

	public IntegerFlagProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_INTEGER_FLAG);
	}

	// Property access --------------------------------------------------------------------

	/** @return the parsed integer value, or 0 if the value was 0, 1 or no integer */
	public int getIntValue()
	{
		return intValue;
	}

	/** @return whether an integer value other than 0 and 1 was parsed */
	public boolean isEnabled()
	{
		return intValue != 0;
	}

	// CezanneConfigPropertyBoolean --------------------------------------------------------------------

	@Override
	protected Boolean parseValue(String value)
	{
		intValue = 0;
		Boolean res = null;
		if (value != null)
		{
			try
			{
				int intVal = Integer.parseInt(value);
				if (intVal == 0)
				{
					res = Boolean.FALSE;
				}
				else if (intVal == 1)
				{
					res = Boolean.TRUE;
				}
				else
				{
					intValue = intVal;
					// This property is considered to be enabled if intValue is set
					res = Boolean.TRUE;
				}
			}
			catch (NumberFormatException e)
			{
				// intValue already set to 0
			}
		}
		if (res == null)
		{
			res = super.parseValue(value);
		}
		return res;
	}
}
