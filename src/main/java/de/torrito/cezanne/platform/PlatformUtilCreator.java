/*
 * Decides whether a PlatformUtil implementation can be used on this system, and builds its single
 * instance only when that instance initializes and reports itself available. The isSupported check
 * is skipped unless a subclass overrides requiresSystemCheck to return true; then a JVM system
 * property must match a stored pattern. The constant strings in props are kept scrambled and
 * recovered by decode when the class loads.
 */
package de.torrito.cezanne.platform;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-util")
public class PlatformUtilCreator extends CezanneFactory.AutomaticCreator<PlatformUtil> {
	
	/**
	 * Index 0 is the pattern passed to CezanneStrings.matches; indexes 1 and 2 are the two
	 * arguments passed to getSystemProperty in isSupported.
	 */
	private static final String[] props = { decode(""), decode(""), decode("") };
	
	// Strings are stored XOR-scrambled.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key repeats every five characters, so index 7 takes the case-2 key because 7 % 5
			// = 2; XOR with the same key turns the stored string back into the plain one.
			switch (i % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 45;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(cs).intern();
	}
	
	public PlatformUtilCreator(String id, String platform) {
		super(PlatformUtil.class, id, platform, true);
	}
	
	@Override
	public boolean isSupported() {
		// Base behaviour skips the property check, so every platform this creator is registered
		// for counts as supported.
		if (!requiresSystemCheck())
			return true;
		
		// The property value fetched through CezanneJVMInternals is tested against the pattern in
		// props[0].
		return CezanneStrings.matches(props[0], CezanneJVMInternals.get().getSystemProperty(props[1], props[2]));
	}

	/**
	 * Subclasses return true to make isSupported depend on the system property test.
	 */
	protected boolean requiresSystemCheck() {
		return false;
	}

	@Override
	protected PlatformUtil createSingleton() throws Throwable {
		// The superclass builds the instance; this override only filters it.
		PlatformUtil ret = super.createSingleton();
		boolean ok = false;
		try {
			// The && short-circuits, so isAvailable is not called when initialize returns false.
			ok = ret.initialize() && ret.isAvailable();
			// A null result stands for "no usable instance" on this platform.
			if (ok)
				return ret;
			return null;
		} finally {
		}
	}

}
