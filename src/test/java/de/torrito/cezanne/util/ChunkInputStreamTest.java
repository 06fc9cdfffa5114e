/*
 * Round-trip tests of ChunkInputStream against BufferedDataOutputStream. A queued byte becomes the
 * type of the next chunk, the data written after it becomes its body, and flush writes the chunk
 * out. Each output mode is read back with the matching storage type. Truncated or malformed input
 * must raise an exception rather than return data.
 */
package de.torrito.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ChunkInputStreamTest {

	private static int[] values(final int n) {
		final int[] v = new int[n];
		for (int i = 0; i < n; i++) {
			// The values differ at every position and the first, -7, is negative, so a byte order
			// or sign error would show. The largest, 56 * 0x01020304 - 7, still fits an int.
			v[i] = i * 0x01020304 - 7;
		}
		return v;
	}

	/** Writes a chunk of 3 ints in plain format and, in the given mode, a chunk of 57 ints. */
	private static byte[] write(final int mode) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final BufferedDataOutputStream out = new BufferedDataOutputStream(bytes);
		out.queueByte((byte) 1);
		out.writeInts(new int[] { 1, 2, 3 });
		out.flush();
		// In this helper the first chunk is always in the default mode; only the second uses the
		// mode under test.
		out.setMode(mode);
		out.queueByte((byte) 4);
		out.writeInts(values(57));
		out.flush();
		return bytes.toByteArray();
	}

	private static void readBack(final int mode, final ChunkInputStream in) throws IOException {
		assertEquals(1, in.nextChunk().type);
		// Only the first of the three ints is read, so nextChunk must skip the other two.
		assertEquals(1, in.readInt());
		// The reader's settings are made before nextChunk, so the second chunk is decoded with
		// them.
		in.setStorageType(mode);
		in.setFormat((byte) 0x71);
		in.setPixelStorage((byte) 0x59);
		in.setBlockWidth(53);
		in.setBlockHeight(19);
		final ChunkInputStream.Chunk chunk = in.nextChunk();
		assertEquals(4, chunk.type);
		// The length is 57 ints of 4 bytes, 228, whatever the mode.
		assertEquals(57 * 4, chunk.length);
		final int[] read = new int[57];
		in.readInts(read);
		assertArrayEquals(values(57), read);
		// After the last chunk the stream reports the end of data with -1.
		assertEquals(-1, in.read());
	}

	@Test
	void readsWhatBufferedDataOutputStreamWritesInEachFormat() throws IOException {
		for (final int mode : new int[] { 0, 1, 2 }) {
			readBack(mode, new ChunkInputStream(new ByteArrayInputStream(write(mode))));
		}
	}

	@Test
	void aQueuedByteWithoutDataIsWrittenAsAnEmptyChunk() throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final BufferedDataOutputStream out = new BufferedDataOutputStream(bytes);
		out.queueByte((byte) 9);
		out.flush();
		final ChunkInputStream.Chunk chunk = new ChunkInputStream(new ByteArrayInputStream(bytes.toByteArray())).nextChunk();
		assertEquals(9, chunk.type);
		assertEquals(0, chunk.length);
	}

	@Test
	void failsOnTruncatedOrInvalidInput() throws IOException {
		final byte[] data = write(0);
		// Cutting the last 3 bytes leaves the first chunk whole and breaks the second.
		final byte[] cut = java.util.Arrays.copyOf(data, data.length - 3);
		final ChunkInputStream in = new ChunkInputStream(new ByteArrayInputStream(cut));
		in.nextChunk();
		assertThrows(EOFException.class, in::nextChunk);
		assertThrows(EOFException.class, () -> new ChunkInputStream(new ByteArrayInputStream(new byte[0])).nextChunk());
		// EOFException is a subclass of IOException, so this check passes for either exception.
		assertThrows(IOException.class,
				() -> new ChunkInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 0, 0 })).nextChunk());
		// nextChunk accepts this header, yet readInt cannot get four bytes and throws EOFException
		// instead of returning part of an int.
		final ChunkInputStream shortChunk = new ChunkInputStream(new ByteArrayInputStream(new byte[] { 1, 0, 0, 0, 2, 9, 9 }));
		shortChunk.nextChunk();
		assertThrows(EOFException.class, shortChunk::readInt);
	}
}
