package de.torrito.cezanne.swingx;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.util.integrated.CodeGroup;

/**
 * Defined cezanne regions for the SwingX library.
 * 
 */
@CodeGroup("cezanne-swingx")
public class CezanneSwingXRegions {

	protected static final String resourcePrefix = CezanneSwingXRegions.class.getPackage().getName()
			+ decode(prepare(""));

	public static final CezanneRegion primaryRegion = lookupRegion(decode(prepare("")))
			.subRegion(decode(prepare(""))).derive(decode(prepare("")));

	public static final CezanneRegion secondaryRegion = lookupRegion(decode(prepare("")))
			.subRegion(decode(prepare(""))).derive(decode(prepare("")));

	public static final CezanneRegion tertiaryRegion = lookupRegion(decode(prepare("")))
			.subRegion(decode(prepare(""))).derive(decode(prepare("")));

	public static CezanneRegion lookupRegion(String regionName) {

		return CezanneRegion.resolve(regionName, resourcePrefix);
	}

	/**
	 * First step of the string decoding: single character texts get their character masked.
	 */
	private static char[] prepare(String text) {

		char[] chars = text.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2 || length == 0) {
				return chars;
			}
		}
		while (length == 0);

		chars[0] ^= 8;
		return chars;
	}

	/**
	 * Second step of the string decoding: each character is xor-ed with a repeating key.
	 */
	private static String decode(char[] chars) {

		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 8;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}

		return new String(chars).intern();
	}

}
