/*
 * A privileged action that copies a native library from a URL into a file, but only if that file
 * does not exist yet. An IOException is wrapped in a RuntimeException, because
 * PrivilegedAction.run cannot throw checked exceptions.
 */
package de.torrito.cezanne.platform;

import de.torrito.cezanne.util.CezanneJavaUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;

class CopyLibraryAction implements PrivilegedAction<Void> {
	CopyLibraryAction(PlatformUtil platformUtil, File libraryFile, URL libraryUrl) {
		this.platformUtil = platformUtil;
		this.libraryFile = libraryFile;
		this.libraryUrl = libraryUrl;
	}
	
	@Override
	public Void run() {
		try {
			// An existing file is kept as it is, whatever its content.
			if(!this.libraryFile.exists())
				try {
					CezanneJavaUtil.copyToFile(this.libraryUrl, this.libraryFile);
				} catch (IOException e) {
					throw e;
				}
			return null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	final PlatformUtil platformUtil;
	final File libraryFile;
	final URL libraryUrl;
}
