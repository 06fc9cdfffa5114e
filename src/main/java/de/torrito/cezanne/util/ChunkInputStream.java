package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the chunks written by {@link BufferedDataOutputStream}: each chunk is a nonzero type byte, four bytes
 * holding the length of its data (most significant first) and the data. The data of a chunk is read with
 * {@link #read()}, {@link #readInt()} and {@link #readInts(int[])} after {@link #nextChunk()}; the rest of a
 * chunk is skipped by the next {@link #nextChunk()}.
 * <p>
 * The data is stored in the format set before the chunk starts ({@link #setStorageType(int)}):
 * <ul>
 * <li>1: each byte xored with a key that starts at {@link #setFormat(byte)} and grows by
 *        {@link #setPixelStorage(byte)} after each byte</li>
 * <li>2: blocks of {@link #setBlockWidth(int)} bytes shuffled as described at {@link BufferedDataOutputStream},
 *        each odd block split after {@link #setBlockHeight(int)} bytes</li>
 * <li>any other value: plain</li>
 * </ul>
 */
@CodeGroup("cezanne-core")
public class ChunkInputStream extends FilterInputStream {

	/**
	 * The head of a chunk.
	 */
	public static class Chunk {

		/** The type byte of the chunk (1..255). */
		public final int type;

		/** The length of the chunk's data in bytes. */
		public final int length;

		public Chunk(final int type, final int length) {
			this.type = type;
			this.length = length;
		}
	}

	protected int storageType;
	protected byte xorSeed;
	protected byte xorStep;
	protected int blockSize;
	protected int blockSplit;

	/** The decoded data of the current chunk. */
	protected byte[] data = new byte[0];

	/** The read position in {@link #data}. */
	protected int pos;

	public ChunkInputStream(final InputStream in) {
		super(in);
	}

	/**
	 * Reads the head and the data of the next chunk.
	 *
	 * @return the head of the chunk
	 * @throws EOFException if the stream ends before or within the chunk
	 * @throws IOException if the type byte is zero or the length negative
	 */
	public Chunk nextChunk() throws IOException {
		// The type byte and the length are read from the underlying stream undecoded; only the
		// data is decoded.
		final int type = in.read();
		if (type < 0) {
			throw new EOFException();
		}
		if (type == 0) {
			throw new IOException("Invalid chunk type 0");
		}
		// Big-endian: the bytes 00 00 01 02 give 258. A first byte of 0x80 or more gives a
		// negative length, which is rejected.
		final int length = readRawInt();
		if (length < 0) {
			throw new IOException("Invalid chunk length " + length);
		}
		// The whole chunk is read into memory before decoding. A stream that ends early fails
		// here, before any data is visible.
		final byte[] raw = new byte[length];
		CezanneJavaUtil.readFully(in, raw);
		// The storage type is read per chunk, so a setter call takes effect from the next
		// nextChunk.
		switch (storageType) {
		case 1:
			data = decodeXor(raw);
			break;
		case 2:
			data = decodeBlocks(raw);
			break;
		default:
			data = raw;
		}
		// Decoding keeps the length, so the data length always equals Chunk.length.
		pos = 0;
		return new Chunk(type, length);
	}

	protected int readRawInt() throws IOException {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			final int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			value = (value << 8) | b;
		}
		return value;
	}

	protected byte[] decodeXor(final byte[] raw) {
		// The key is kept as an int; only its low 8 bits reach each byte. For seed 5 and step 3
		// the keys are 5, 8, 11, and so on.
		int seed = xorSeed;
		for (int i = 0; i < raw.length; i++) {
			raw[i] ^= seed;
			seed += xorStep;
		}
		return raw;
	}

	/**
	 * Reverts the block order of {@link BufferedDataOutputStream#flushBlocks()}.
	 *
	 * @throws IllegalStateException if the block layout is invalid
	 */
	protected byte[] decodeBlocks(final byte[] raw) {
		// The layout is checked before any copying. A split equal to the block size is allowed;
		// the odd blocks then have no trailing part.
		if (blockSize <= 0 || blockSplit < 0 || blockSplit > blockSize) {
			throw new IllegalStateException("Invalid block layout " + blockSize + "/" + blockSplit);
		}
		final int count = raw.length;
		final int blockCount = count / blockSize;
		final int blockEnd = blockCount * blockSize;
		final int blockMerge = blockSize - blockSplit;
		final byte[] result = new byte[count];
		int p = 0;
		// The four copies must follow the writer's order: tail, heads of odd blocks, even blocks,
		// rests of odd blocks. For size 4, split 1 and 10 bytes: raw 0..1 go to 8..9, raw 2 to 4,
		// raw 3..6 to 0..3, and raw 7..9 to 5..7.
		System.arraycopy(raw, p, result, blockEnd, count - blockEnd);
		p += count - blockEnd;
		for (int i = 1; i < blockCount; i += 2) {
			System.arraycopy(raw, p, result, i * blockSize, blockSplit);
			p += blockSplit;
		}
		for (int i = 0; i < blockCount; i += 2) {
			System.arraycopy(raw, p, result, i * blockSize, blockSize);
			p += blockSize;
		}
		for (int i = 1; i < blockCount; i += 2) {
			System.arraycopy(raw, p, result, i * blockSize + blockSplit, blockMerge);
			p += blockMerge;
		}
		return result;
	}

	/**
	 * Reads the next byte of the current chunk; -1 at its end.
	 */
	@Override
	public int read() {
		return pos < data.length ? data[pos++] & 0xff : -1;
	}

	@Override
	public int read(final byte[] b, final int off, final int len) {
		// A zero-length read returns 0 even at the end of the chunk, as InputStream requires.
		if (len == 0) {
			return 0;
		}
		final int n = Math.min(len, data.length - pos);
		if (n <= 0) {
			return -1;
		}
		System.arraycopy(data, pos, b, off, n);
		pos += n;
		return n;
	}

	@Override
	public int available() {
		// Counts only what is left of the current chunk, not the underlying stream.
		return data.length - pos;
	}

	@Override
	public long skip(final long n) {
		// A negative n skips nothing. The cast is safe because the result is bounded by the int
		// count of remaining bytes.
		final int k = (int) Math.max(0, Math.min(n, data.length - pos));
		pos += k;
		return k;
	}

	@Override
	public boolean markSupported() {
		// Reads come from the decoded buffer, so marking the underlying stream would not restore
		// them.
		return false;
	}

	/**
	 * Reads four bytes of the current chunk as an int, most significant first.
	 *
	 * @throws EOFException if the chunk ends before
	 */
	public int readInt() throws IOException {
		// The check comes first, so pos stays unchanged when fewer than four bytes remain.
		if (data.length - pos < 4) {
			throw new EOFException();
		}
		final int value = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8
				| (data[pos + 3] & 0xff);
		pos += 4;
		return value;
	}

	/**
	 * Fills the array with ints read by {@link #readInt()}.
	 */
	public void readInts(final int[] values) throws IOException {
		// On EOF the earlier elements are already filled.
		for (int i = 0; i < values.length; i++) {
			values[i] = readInt();
		}
	}

	/** Sets the first xor key of the xor format (storage type 1). */
	public void setFormat(final byte xorSeed) {
		this.xorSeed = xorSeed;
	}

	/** Sets the growth of the xor key per byte of the xor format (storage type 1). */
	public void setPixelStorage(final byte xorStep) {
		this.xorStep = xorStep;
	}

	/** Sets the storage type of the following chunks: 1 xor, 2 blocks, other plain. */
	public void setStorageType(final int storageType) {
		this.storageType = storageType;
	}

	/** Sets the block size of the block format (storage type 2). */
	public void setBlockWidth(final int blockSize) {
		this.blockSize = blockSize;
	}

	/** Sets the count of leading bytes of each odd block of the block format (storage type 2). */
	public void setBlockHeight(final int blockSplit) {
		this.blockSplit = blockSplit;
	}
}
