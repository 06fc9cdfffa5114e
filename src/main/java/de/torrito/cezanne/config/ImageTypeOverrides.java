/*
 * Parses a setting made of purpose=type patterns and applies each one as an image type override on
 * the matching ImagePurpose constant. applyValue first resets all purposes, so a pattern removed
 * from the setting stops taking effect; reset does the same after the base reset. Warning texts
 * come from the messages array, built once in the static initializer by decode.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.image.ImagePurpose;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;

/**
 * Configuration property for image type overrides of image purposes.
 */
@CodeGroup("cezanne-core")
public class ImageTypeOverrides
	extends CezanneConfigPropertyBase
{
	// Fields -----------------------------------------------------

	private static final String[] messages;

	// Constructor -----------------------------------------------------

	public ImageTypeOverrides()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_IMAGE_TYPE_OVERRIDES);
	}

	// CezanneConfigPropertyBase -----------------------------------------------------

	@Override
	protected void applyValue()
	{
		// Resetting before the null check means a cleared value also drops all earlier overrides.
		resetPurposes();
		final String str = getValue();
		if (str == null)
		{
			return;
		}
		final String patterns[] = str.split("");
		final ImagePurpose purposes[] = ImagePurpose.values();
		final ImageType types[] = ImageType.values();
		for (String pattern : patterns)
		{
			try
			{
				// Each pattern is handled in its own try, so a bad pattern is logged and skipped
				// while the rest still apply. A pattern without '=' gives pos -1, so substring
				// throws and lands in the catch.
				final int pos = pattern.indexOf('=');
				final String purposeStr = pattern.substring(0, pos).trim();
				final String imageTypeStr = pattern.substring(pos + 1).trim();
				ImagePurpose foundPurpose = null;
				// Names are matched case-insensitively against enum constant names, and the first
				// match wins; for example ' a = b ' is trimmed to 'a' and 'b' before matching.
				for (ImagePurpose purpose : purposes)
				{
					if (CezanneStrings.equalsCaseInsensitive(purpose.name(), purposeStr))
					{
						foundPurpose = purpose;
						break;
					}
				}
				if (foundPurpose == null)
				{
					// An unknown purpose or type is thrown only to reach the shared catch and its
					// warning.
					throw new IllegalArgumentException(messages[2] + purposeStr + messages[0]);
				}
				ImageType foundImageType = null;
				for (ImageType imageType : types)
				{
					if (CezanneStrings.equalsCaseInsensitive(imageType.name(), imageTypeStr))
					{
						foundImageType = imageType;
						break;
					}
				}
				if (foundImageType == null)
				{
					throw new IllegalArgumentException(messages[1] + imageTypeStr + messages[3]);
				}
				foundPurpose.override(foundImageType);
			}
			catch (Exception e)
			{
				logger.warn(this, messages[4], pattern, e);
			}
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		resetPurposes();
	}

	protected void resetPurposes()
	{
		final ImagePurpose purposes[] = ImagePurpose.values();
		for (ImagePurpose purpose : purposes)
		{
			purpose.reset();
		}
	}

	// Message decoding -----------------------------------------------------

	static
	{
		messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/** Decodes a message by xor-ing each character with a rotating key. */
	private static String decode(String encoded)
	{
		// The key cycles every five characters, so index 7 uses 7 % 5 = 2, the case 2 key; because
		// XOR undoes itself, the same routine also encodes.
		final char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			final int key;
			switch (index % 5)
			{
			case 0:
				key = 121;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 23;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
