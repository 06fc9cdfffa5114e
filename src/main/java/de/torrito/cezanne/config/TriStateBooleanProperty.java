/*
 * Base for properties whose text parses through CezanneJavaUtil.parseTriStateBoolean into TRUE,
 * FALSE or null. Text the utility rejects is logged, using messages decoded once in the static
 * initializer, and is then handled like an undecided value. This base's defaultValue returns null,
 * so the property can stay unset unless a subclass overrides it.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

/**
 * Property for tristate boolean values; falls back to {@link #defaultValue()} if parsing yields no boolean.
 */
@CodeGroup("cezanne-core")
public class TriStateBooleanProperty
	extends CezanneConfigProperty<String,Boolean>
{
	// Fields --------------------------------------------------------------------

	private static final String[] messages;

	// Constructor --------------------------------------------------------------------

	public TriStateBooleanProperty(CezanneProperty<String> property)
	{
		super(property);
	}

	// CezanneConfigProperty --------------------------------------------------------------------

	@Override
	protected Boolean parseValue(String str)
	{
		Boolean res = parseTriState(str);
		if (res == null)
		{
			res = defaultValue();
		}
		return res;
	}

	/**
	 * Hook for subclasses; returning null here keeps the third state.
	 */
	protected Boolean defaultValue()
	{
		return null;
	}

	// Methods --------------------------------------------------------------------

	protected Boolean parseTriState(String str)
	{
		try
		{
			// An IllegalArgumentException from the utility is caught and turned into null, so
			// parseValue's fallback to defaultValue still applies to bad text.
			return CezanneJavaUtil.parseTriStateBoolean(str);
		}
		catch (IllegalArgumentException e)
		{
			logger.warn(this, messages[0] + property.getName() + messages[1] + str + messages[2]);
		}
		return null;
	}

	// Message decoding --------------------------------------------------------------------

	static
	{
		messages = new String[] { decode(""), decode(""), decode("") };
	}

	/** Decodes a message by xor-ing each character with a rotating key. */
	private static String decode(String encoded)
	{
		// Same rotating five-key XOR as the other properties' decoders, with its own keys.
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			final int key;
			switch (index % 5)
			{
			case 0:
				key = 26;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 63;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
