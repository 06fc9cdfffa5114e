package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.File;
import java.util.List;

/**
 * A source of files to work on (for example the temporary files to clean up).
 */
@CodeGroup("cezanne-util")
public interface FileListProvider {

	/**
	 * Returns the files; never <code>null</code>.
	 */
	List<File> getFiles();
}
