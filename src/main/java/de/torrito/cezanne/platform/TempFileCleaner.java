/*
 * Background daemon thread that, after a start-up delay, walks the files from a FileListProvider
 * and marks small files matching a stored pattern for deletion when the JVM exits. It deletes
 * nothing immediately; File.deleteOnExit only schedules removal. The caller must call start(), and
 * the scan runs once.
 */
package de.torrito.cezanne.platform;

import de.torrito.cezanne.util.FileListProvider;
import de.torrito.cezanne.util.FileMatcher;
import de.torrito.util.integrated.CodeGroup;

import java.io.File;

@CodeGroup("cezanne-util")
public class TempFileCleaner extends Thread {
	
	/**
	 * Index 0 is the file-matching pattern and index 1 is the thread name, both recovered by
	 * decode.
	 */
	private static final String[] names = { decode(""), decode("") };
	
	// Strings are stored XOR-scrambled.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// As in the other decoders, the key is picked by index modulo 5; index 3 uses the
			// case-3 key.
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 52;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
	/**
	 * Read once at the start of run, so the files it returns at that moment are the ones scanned.
	 */
	protected FileListProvider fileSource;
	
	public TempFileCleaner(FileListProvider fileSource) {
		super(names[1]);
		// Daemon status keeps this thread from holding the JVM open while it sleeps.
		this.setDaemon(true);
		this.fileSource = fileSource;
	}
	
	@Override
	public void run() {
		try {
			// Waits 10 seconds before any work.
			Thread.sleep(10000);
			FileMatcher inuse = new FileMatcher(names[0]);
			// Directories are skipped before files larger than 1 MB (1048576 bytes), and neither
			// costs a pause.
			for (File f: fileSource.getFiles()) {
				if (f.isDirectory())
					continue;
				
				// Skip files larger than 1 MB.
				if (f.length() > 1024*1024)
					continue;
				
				// The one-second pause comes before the match test, so each small file adds a
				// second; 30 such files take about 40 seconds including the first wait.
				Thread.sleep(1000);
				
				// A match only schedules deletion at exit; files that do not match stay as they
				// are.
				if (inuse.matches(f))
					f.deleteOnExit();
			}
		} catch (Throwable e) {
		}
	}

}
