package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class wraps an {@link OutputStream} and adds support for writing
 * {@code ints} and sequences of {@code int} values to it, and additionally
 * buffers the contents written to it.
 * 
 * Buffered data is only passed on to the wrapped {@link OutputStream} if a
 * non-zero byte has been queued with {@link #queueByte(byte)}. The next
 * call to {@link #queueByte(byte)} or {@link #flush()} then writes the
 * queued byte, followed by 4 bytes holding the length of the buffered
 * data, and then the buffered data itself. Without a queued byte, the
 * buffered data is discarded.
 * 
 * The content format may be adapted using the {@code mode} field:
 * <ul>
 * <li>1: each byte is xored with a key that starts at {@code xorSeed} and
 *        grows by {@code xorStep} after each byte</li>
 * <li>2: the data is split into blocks of {@code blockSize} bytes and
 *        written in a shuffled order: first the trailing partial block,
 *        then the first {@code blockSplit} bytes of each odd block, then
 *        each even block, then the rest of each odd block</li>
 * <li>any other value: the data is written unchanged</li>
 * </ul>
 */
@CodeGroup("cezanne-core")
public class BufferedDataOutputStream
extends FilterOutputStream
implements IntOutput, DataOutput {

	/**
	 * The {@code byte} to write to the wrapped {@link OutputStream} before
	 * writing any buffered data. If this value is not zero, the wrapped
	 * {@link OutputStream} will be written to.
	 */
	protected byte pendingByte;
	
	/**
	 * The buffer used to store the data written to this
	 * {@link OutputStream}.
	 */
	protected byte[] buffer;
	
	/**
	 * The number of bytes actually written to the {@link #buffer}.
	 */
	protected int count;
	
	/**
	 * The mode number denoting the content format to use. See the class
	 * documentation for details (default 0).
	 */
	protected int mode;
	
	/**
	 * The initial value for the first xor-obfuscated byte.
	 */
	protected byte xorSeed;
	
	/**
	 * The value to increase the seed for each subsequent xor-obfuscated byte.
	 */
	protected byte xorStep;
	
	/**
	 * The base length of a block in bytes, used for block content format.
	 */
	protected int blockSize;
	
	/**
	 * The number of leading bytes of each odd block that are written before
	 * the even blocks, used for block content format.
	 */
	protected int blockSplit;
	
	/**
	 * Constructs a new instance wrapping the given {@link OutputStream}.
	 * Use {@link #queueByte(byte)} to enable writing to the wrapped
	 * {@link OutputStream}.
	 * @param out the stream to wrap
	 */
	public BufferedDataOutputStream(OutputStream out) {
		
		super(out);
		this.mode = 0;
		this.xorSeed = 0x71;
		this.xorStep = 0x59;
		this.blockSize = 53;
		this.blockSplit = 19;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public byte getXorSeed() {
		return this.xorSeed;
	}
	
	public byte getXorStep() {
		return this.xorStep;
	}
	
	public int getBlockSize() {
		return this.blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}
	
	public int getBlockSplit() {
		return this.blockSplit;
	}
	
	public void setBlockSplit(int blockSplit) {
		this.blockSplit = blockSplit;
	}
	
	/**
	 * Ensures that the {@link #buffer} is large enough to hold the given
	 * number of additional bytes.
	 * @param remains the number of bytes which need to be held by the buffer
	 */
	protected void ensureCapacity(int remains) {

		if (this.buffer == null) {
			this.buffer = new byte[Math.max(256, remains)];
		} else if (this.buffer.length - this.count < remains) {
			byte[] newBuffer = new byte[
				Math.max(this.buffer.length * 2, this.count + remains)
			];
			System.arraycopy(this.buffer, 0, newBuffer, 0, this.count);
			this.buffer = newBuffer;
		}
	}
	
	/**
	 * Flushes the buffer and queues a single {@code byte} value to be
	 * written to the wrapped {@link OutputStream}, ahead of the buffered
	 * data, with the next {@link #queueByte(byte)} or {@link #flush()} call.
	 * @param b the byte value to write before further buffered data.
	 * @throws IOException if the wrapped {@link OutputStream}
	 *         throws an exception
	 */
	public void queueByte(byte b) throws IOException {

		this.flushBuffer();
		this.pendingByte = b;
	}
	
	public void flush() throws IOException {
		
		this.flushBuffer();
		this.out.flush();
	}

	/**
	 * Flushes the content of the buffer into the wrapped {@link OutputStream}
	 * if a nonzero pending {@code byte} is set: first the pending
	 * {@code byte}, then four bytes describing the buffer size, then the
	 * buffered data. The buffer is emptied in any case.
	 * @throws IOException if the wrapped {@link OutputStream}
	 *         throws an exception
	 */
	protected void flushBuffer() throws IOException {

		if (this.pendingByte != 0) {
			this.ensureCapacity(0);
			this.out.write(this.pendingByte);
			this.out.write(this.count >>> 24 & 0xff);
			this.out.write(this.count >>> 16 & 0xff);
			this.out.write(this.count >>>  8 & 0xff);
			this.out.write(this.count >>>  0 & 0xff);
			switch (this.mode) {
				case 1 :
					this.flushXor();
					break;
				case 2 :
					this.flushBlocks();
					break;
				default :
					this.out.write(this.buffer, 0, this.count);
			}
			this.pendingByte = 0;
		}
		this.count = 0;
	}

	/**
	 * Flushes the content of the buffer into the wrapped
	 * {@link OutputStream}, with the {@link #xorSeed} value applied to
	 * each byte, increasing by {@link #xorStep} after each application.
	 * @throws IOException if the wrapped {@link OutputStream}
	 *         throws an exception
	 */
	protected void flushXor() throws IOException {
		
		int count = this.count;
		int seed = this.xorSeed;
		for (int i = 0; i < count; i++) {
			this.buffer[i] ^= seed;
			seed += this.xorStep;
		}
		this.out.write(this.buffer, 0, count);
	}

	/**
	 * Writes the buffered bytes split into blocks of {@link #blockSize}
	 * bytes: first the trailing partial block, then the first
	 * {@link #blockSplit} bytes of each odd block, then each even block,
	 * and finally the remaining bytes of each odd block.
	 * @throws IOException if the wrapped {@link OutputStream}
	 *         throws an exception
	 */
	protected void flushBlocks() throws IOException {

		int blockSize = this.blockSize;
		int blockSplit = this.blockSplit;
		int blockMerge = blockSize - blockSplit;
		int blockCount = this.count / blockSize;
		int blockEnd = blockCount * blockSize;

		this.out.write(this.buffer, blockEnd, this.count - blockEnd);
		for (int i = 1; true; i += 2) {
			if (i < blockCount) {
				this.out.write(this.buffer, i * blockSize, blockSplit);
			} else break;
		}
		for (int i = 0; true; i += 2) {
			if (i < blockCount) {
				this.out.write(this.buffer, i * blockSize, blockSize);
			} else break;
		}
		for (int i = 1; true; i += 2) {
			if (i < blockCount) {
				this.out.write(
					this.buffer,
					i * blockSize + blockSplit,
					blockMerge
				);
			} else break;
		}
	}

	public void write(int b) throws IOException {

		this.ensureCapacity(1);
		this.buffer[this.count++] = (byte)b;
	}
	
	public void write(byte[] b, int off, int len) throws IOException {
		
		this.ensureCapacity(len);
		System.arraycopy(b, off, this.buffer, this.count, len);
		this.count += len;
	}

	public void writeInt(int readInt) throws IOException {
		this.ensureCapacity(4);
		this.buffer[this.count++] = (byte)(readInt >>> 24);
		this.buffer[this.count++] = (byte)(readInt >>> 16);
		this.buffer[this.count++] = (byte)(readInt >>>  8);
		this.buffer[this.count++] = (byte)(readInt >>>  0);
	}

	public void writeInts(int[] val) throws IOException {
		this.writeInts(val, 0, val.length);
	}

	public void writeInts(int[] val, int start, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			this.writeInt(val[start + i]);
		}
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeBoolean(boolean arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeByte(int arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeShort(int arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeChar(int arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeLong(long arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeFloat(float arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeDouble(double arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeBytes(String arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeChars(String arg0) throws IOException {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * This method is not supported.
	 */
	public void writeUTF(String arg0) throws IOException {
		throw new UnsupportedOperationException();
	}
}
