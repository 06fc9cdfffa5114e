/*
 * Reads a setting of the form 'NAME' or 'NAME, number', looks up the named field of RenderingHints
 * by reflection, parses the number, and stores both in the config's UIDefaults through
 * CezanneJavaUtil.putUIDefaultsAATextInfo. Lookup or parse failures are logged with texts from the
 * messages array, which the static initializer decodes, and a null hint and value are stored
 * instead.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.util.integrated.CodeGroup;

import java.awt.RenderingHints;

@CodeGroup("cezanne-core")
public class TextAntialiasingHint
	extends CezanneConfigPropertyBase
{
	// Fields -----------------------------------------------------

	private static final String[] messages;

	// Constructor -----------------------------------------------------

	public TextAntialiasingHint()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_TEXT_ANTIALIASING_HINT);
	}

	// Methods -----------------------------------------------------

	@Override
	protected void applyValue()
	{
		applyAATextHints();
	}

	@CezanneReferenceInfo(version = 37, target = CezanneReferenceTarget.JVM, realSubclassing = true)
	public boolean applyAATextHints()
	{
		Object hintValue = null;
		Integer value = null;
		final String str = getValue();
		if (str != null)
		{
			try
			{
				// Example: 'VALUE_TEXT_ANTIALIAS_ON, 140' splits at the comma into the name
				// 'VALUE_TEXT_ANTIALIAS_ON' and the value 140; without a comma the whole trimmed
				// text is the name and no value is set.
				final int pos = str.indexOf(',');
				final String hintName;
				final String valueStr;
				if (pos != -1)
				{
					hintName = str.substring(0, pos).trim();
					valueStr = str.substring(pos + 1).trim();
				}
				else
				{
					hintName = str.trim();
					valueStr = "";
				}
				if (!hintName.isEmpty())
				{
					// The field is read with a null instance; an unknown name ends in the catch.
					hintValue = CezanneReflection.get(true, CezanneReflection.getField(true, RenderingHints.class, hintName), null);
				}
				if (!valueStr.isEmpty())
				{
					value = Integer.valueOf(valueStr);
				}
			}
			catch (Throwable e)
			{
				// Both results are cleared on any failure, so a half-parsed setting such as a
				// valid name with a bad number is never stored.
				logger.warn(this, messages[1] + property.getName() + messages[0] + str + messages[2]);
				hintValue = null;
				value = null;
			}
		}
		// Also runs with nulls when the value is null, so an unset property still writes to
		// UIDefaults; its boolean result goes back to the caller.
		return CezanneJavaUtil.putUIDefaultsAATextInfo(config.getUIDefaults(), hintValue, value);
	}

	// Message decoding -----------------------------------------------------

	static
	{
		messages = new String[] { decode(""), decode(""), decode("") };
	}

	/** Decodes a message by xor-ing each character with a rotating key. */
	private static String decode(String encoded)
	{
		// The key is chosen by index % 5, so index 5 wraps back to the case 0 key.
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			final int key;
			switch (index % 5)
			{
			case 0:
				key = 87;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 102;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
