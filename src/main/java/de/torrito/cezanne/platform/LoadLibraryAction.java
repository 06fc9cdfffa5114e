/*
 * A privileged action that loads a native library from a file. If the UnsatisfiedLinkError message
 * contains messages[0], the error is logged at info level with messages[1] and treated as success.
 * Every other link error is rethrown.
 */
package de.torrito.cezanne.platform;

import java.io.File;
import java.security.PrivilegedAction;

class LoadLibraryAction implements PrivilegedAction<Void> {
	LoadLibraryAction(PlatformUtil platformUtil, File libraryFile) {
		this.platformUtil = platformUtil;
		this.libraryFile = libraryFile;
	}
	
	@Override
	public Void run() {
		try {
			// System.load needs an absolute path, so the file is resolved first.
			System.load(this.libraryFile.getAbsolutePath());
			return null;
		}
		catch(UnsatisfiedLinkError e) {
			if(e.getMessage().contains(LoadLibraryAction.messages[0])) {
				PlatformUtil.logger.info(this.platformUtil, LoadLibraryAction.messages[1]);
				return null;
			}
			throw e;
		}
	}
	
	/** Restores a string constant from its stored form. */
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its index modulo 5, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 115; break;
				case 1: key = 42; break;
				case 2: key = 109; break;
				case 3: key = 59; break;
				default: key = 32; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	final PlatformUtil platformUtil;
	final File libraryFile;
	
	/**
	 * Both strings are decoded once, when the class is initialized.
	 */
	private static final String[] messages = 
		new String[] {
			decode(""),
			decode("")
		};
}
