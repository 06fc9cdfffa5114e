package de.torrito.cezanne.jvm;

import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-jvm")
public class UnrestrictedJVMInternalsProvider extends CezanneFactory.AutomaticCreator<CezanneJVMInternals> {
	
	public UnrestrictedJVMInternalsProvider() {
		super(CezanneJVMInternals.class, RestrictedJVMInternalsProvider.class.getPackage().getName() + stringTable[0], stringTable[1], true);
	}

	private static final String[] stringTable;

	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; entry++) {
			char[] chars = encoded[entry].toCharArray();
			int length = chars.length;
			int index = 0;
			while (index < length) {
				int key;
				switch (index % 5) {
				case 0:
					key = 77;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 27;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[entry] = new String(chars).intern();
		}
		stringTable = decoded;
	}

}
