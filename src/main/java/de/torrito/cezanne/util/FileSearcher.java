/*
 * Reports whether a file's bytes contain a fixed byte pattern. It reads the file in chunks through
 * one 16384-byte buffer that is created lazily and reused across calls, so each instance keeps
 * state between searches.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@CodeGroup("cezanne-util")
public class FileSearcher {

	protected byte[] pattern;
	protected byte[] buffer;

	public FileSearcher(final String pattern) {
		// Uses String.getBytes() with no argument, so the bytes follow the platform default
		// charset.
		this.pattern = pattern.getBytes();
	}

	public boolean containsPattern(final File file) {
		if (buffer == null) {
			buffer = new byte[0x4000];
		}
		final byte[] buf = buffer;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int count = 0;
			final int size = 0x4000;
			final byte startByte = pattern[0];
			while (true) {
				// Fills the buffer after any bytes carried over from the previous chunk.
				final int read = in.read(buf, count, size - count);
				if (read == -1) {
					if (count == 0) {
						return false;
					}
				} else {
					count += read;
				}
				// For example, with a 4-byte pattern and a full buffer (count 16384), positions
				// below 16380 are scanned. The last 4 bytes are then moved to the front, so a
				// match that crosses a refill is still checked.
				final int max = Math.min(size - pattern.length, count);
				int i = 0;
				for (; i < max; i++) {
					// A cheap first-byte test comes before the full comparison. The bounds check
					// keeps matchesAt inside the bytes actually read.
					if (buf[i] == startByte && i + pattern.length <= count && matchesAt(i)) {
						return true;
					}
				}
				if (max == count) {
					count = 0;
				} else {
					final int rest = count - max;
					System.arraycopy(buf, max, buf, 0, rest);
					count = rest;
				}
			}
		} catch (final Throwable e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {}
			}
		}
	}

	/**
	 * Compares the pattern against the shared buffer from its last byte backwards. It returns
	 * false at the first mismatch.
	 */
	protected boolean matchesAt(final int position) {
		final byte[] buf = this.buffer;
		final byte[] pat = this.pattern;
		int i = position + pat.length - 1;
		for (int j = pattern.length - 1; j >= 0; j--)
			if (pat[j] != buf[i--])
				return false;
		return true;
	}

}
