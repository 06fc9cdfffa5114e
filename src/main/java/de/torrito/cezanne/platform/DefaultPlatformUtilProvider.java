/*
 * Creates a SwingPlatformUtil through PlatformUtilCreator. It passes the target class by name,
 * together with a provider name decoded once at class initialization. It must keep a public
 * no-argument constructor, since it is marked as a reflection target.
 */
package de.torrito.cezanne.platform;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Default {@link PlatformUtilCreator} that creates a {@link SwingPlatformUtil}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class DefaultPlatformUtilProvider extends PlatformUtilCreator {
	public DefaultPlatformUtilProvider() {
		// The class name is passed as a string, not as an instance, so creating the util is left
		// to PlatformUtilCreator.
		super(SwingPlatformUtil.class.getName(), DefaultPlatformUtilProvider.providerName);
	}
	
	/** Restores a string constant from its stored form. */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its index modulo 5; intern shares equal
		// results.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 89; break;
				case 1: key = 60; break;
				case 2: key = 73; break;
				case 3: key = 72; break;
				default: key = 61; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String providerName = decode("");
}
