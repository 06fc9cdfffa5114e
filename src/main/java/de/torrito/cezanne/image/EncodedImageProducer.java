/*
 * Decodes images from a chunked binary format read from a file, a URL or a byte array, and hands
 * the pixels to AWT either as an ImageProducer or as images built by CezanneImageUtil. loadData
 * opens the first available source, checks the magic header and the format byte, and then passes a
 * ChunkInputStream to readData. readData reads chunks until the pixel chunk, then decodes raw or
 * run-length pixels into an ImageData of ARGB ints. toAwtImage and startProduction both call
 * loadData, so each of them reads and decodes the source again.
 */
package de.torrito.cezanne.image;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.ChunkInputStream;
import de.torrito.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

@CodeGroup("cezanne-core")
public class EncodedImageProducer implements ImageSource, ImageProducer {

	protected File file;

	protected URL url;

	protected byte[] data;

	public EncodedImageProducer(URL url) {
		this.url = url;
	}

	/**
	 * Picks how the AWT image is built. With in-memory bytes, TOOLKIT_SOURCE_MEMORY falls back to
	 * the plain TOOLKIT path and TOOLKIT_SOURCE_URL is rejected. Otherwise the pixels are decoded
	 * here, with the scan width equal to the image width.
	 */
	public Image toAwtImage(
			ImageType type, GraphicsConfiguration graphicsConfiguration,
			CezanneImageUtil imageUtil) {
		switch (type) {
		case TOOLKIT:
			return imageUtil.createImage(this);
		case TOOLKIT_SOURCE_MEMORY:
			if (this.data != null) {
				return toAwtImage(ImageType.TOOLKIT, graphicsConfiguration, imageUtil);
			}
			ImageData data = loadData();
			return imageUtil.createImage(new MemoryImageSource(
					data.width, data.height, data.pixels, 0, data.width));
		case TOOLKIT_SOURCE_URL:
			if (this.data != null) {
				throw new IllegalArgumentException(STR[5]);
			} else {
				return toAwtImage(ImageType.TOOLKIT, graphicsConfiguration, imageUtil);
			}
		case BUFFERED_INT_ARGB:
			ImageData imageData = loadData();
			return imageUtil.createPixelImage(imageData.width, imageData.height,
					imageData.pixels, type, graphicsConfiguration);
		default:
			// For every other type, a toolkit image backed by this producer is handed to
			// getImageSafe together with the requested type.
			return imageUtil.getImageSafe(imageUtil.createImage(this),
					type, graphicsConfiguration);
		}
	}

	@Override
	public void addConsumer(ImageConsumer consumer) {
	}

	@Override
	public boolean isConsumer(ImageConsumer consumer) {
		return false;
	}

	@Override
	public void removeConsumer(ImageConsumer consumer) {
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer consumer) {
	}

	/**
	 * Decodes the whole image and delivers it in one setPixels call, using the default RGB model
	 * so each int is read as 0xAARRGGBB. On a runtime failure the consumer is told IMAGEERROR
	 * first, and then the exception is rethrown.
	 */
	@Override
	public void startProduction(ImageConsumer consumer) {
		try {
			ImageData data = loadData();
			ColorModel colorModel = ColorModel.getRGBdefault();
			consumer.setDimensions(data.width, data.height);
			consumer.setPixels(0, 0, data.width, data.height,
					colorModel, data.pixels, 0, data.width);
			consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
		} catch (RuntimeException e) {
			consumer.imageComplete(ImageConsumer.IMAGEERROR);
			throw e;
		}
	}

	/**
	 * Only one source is read, with file taking priority over url and url over data. Checked
	 * exceptions come out wrapped in RuntimeException, so callers only ever see unchecked
	 * failures.
	 */
	protected ImageData loadData() {
		InputStream in = null;
		ChunkInputStream cin = null;
		try {

			if (file != null) {
				in = new BufferedInputStream(new FileInputStream(file));
			} else if (url != null) {
				in = new BufferedInputStream(url.openStream());
			} else if (data != null) {
				in = new ByteArrayInputStream(data);
			} else {
				throw new IllegalArgumentException(STR[4]);
			}
			
			byte[] header = new byte[MAGIC_HEADER.length];
			
			try {
				CezanneJavaUtil.readFully(in, header);
				if (!CezanneJavaUtil.bytesEqual(header, MAGIC_HEADER)) {
					throw new DecodeException(
							STR[3] + new String(header, Charset.forName(
									STR[1])) + STR[2]);
				}
			} catch (Exception e) {
				throw e;
			}
			
			// At end of stream, read() returns -1, which masks to 255 and is then rejected as an
			// unsupported format.
			int format = (int) 0xff & in.read();
			
			cin = new ChunkInputStream(in);
			switch (format) {
			case 1:
				return readData(cin);
			default:
				throw new IOException(STR[0] + format + "");
			}
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			} else {
				throw new RuntimeException(e);
			}
		} finally {
			// Closing the chunk stream is relied on to close the wrapped stream, so the raw stream
			// is only closed directly when the chunk stream was never created.
			if (cin != null) {
				try {
					cin.close();
				} catch (Exception ignore) {
				}
			} else if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Chunk types not listed here are skipped by looping to the next chunk. The dimension chunk
	 * (1) and the pixel-type chunk (3) must come before the pixel chunk (4). Without them, the
	 * size is 0x0, or the pixel type stays 0 and the read fails.
	 */
	protected ImageData readData(ChunkInputStream cin) throws IOException {
		ImageData data = new ImageData();
		int pixelType = 0;
		while (true) {
			switch (cin.nextChunk().type) {
			case 1:
				data.width = cin.readInt();
				data.height = cin.readInt();
				break;
			case 2:
				// Storage sub-type 1 sets a format byte and a pixel-storage byte, and sub-type 2
				// sets a block width and height. Any other sub-type is ignored.
				switch ((int) 0xff & cin.read()) {
				case 1:
					cin.setFormat((byte) cin.read());
					cin.setPixelStorage((byte) cin.read());
					cin.setStorageType(1);
					break;
				case 2:
					cin.setBlockWidth(cin.readInt());
					cin.setBlockHeight(cin.readInt());
					cin.setStorageType(2);
				}
				break;
			case 3:
				pixelType = cin.read();
				break;
			case 4:
				switch (pixelType) {
				case 1:
					readRawPixels(cin, data);
					break;
				case 2:
					readRlePixels(cin, data);
					break;
				default:
					throw new IOException(STR[6] + pixelType + "");
				}
				return data;
			}
		}
	}

	protected void readRawPixels(ChunkInputStream cin, ImageData data)
			throws IOException {
		int[] pixels = new int[pixelCount(data)];
		cin.readInts(pixels);
		data.pixels = pixels;
	}

	/**
	 * Each control byte with the high bit clear is a run: a length of 0 to 127, then one int that
	 * is repeated. For example, 3 followed by 0xFF00FF00 fills three pixels. With the high bit
	 * set, the low 7 bits count literal ints, so 0x82 is followed by two ints. A run that would go
	 * past the image size is rejected.
	 */
	protected void readRlePixels(ChunkInputStream cin, ImageData data)
			throws IOException {
		int toDecode = pixelCount(data);
		int[] pixels = new int[toDecode];
		int index = 0;
		while (index < toDecode) {
			int b = cin.read();
			if (b < 0) {
				throw new EOFException("Unexpected end of pixel data");
			}
			if ((b & 128) == 0) {
				int length = b;
				if (length > toDecode - index) {
					throw new IOException("Pixel run exceeds image size");
				}
				int pixel = cin.readInt();
				for (int i = 0; i < length; i++) {
					pixels[index++] = pixel;
				}
			} else {
				int length = b & ~128;
				if (length > toDecode - index) {
					throw new IOException("Pixel run exceeds image size");
				}
				for (int i = 0; i < length; i++) {
					pixels[index++] = cin.readInt();
				}
			}
		}
		data.pixels = pixels;
	}

	/**
	 * Multiplies in long arithmetic so that oversized images fail cleanly. For example, 70000 x
	 * 70000 is 4.9 billion, which exceeds Integer.MAX_VALUE and is rejected instead of wrapping.
	 */
	private static int pixelCount(ImageData data) throws IOException {
		if (data.width < 0 || data.height < 0) {
			throw new IOException("Invalid image dimensions");
		}
		long count = (long) data.width * (long) data.height;
		if (count > Integer.MAX_VALUE) {
			throw new IOException("Invalid image dimensions");
		}
		return (int) count;
	}

	protected static class ImageData {

		public int width, height;

		public int[] pixels;
	}

	public static class DecodeException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public DecodeException(String message) {
			super(message);
		}
	}
	
	/**
	 * Holds message and charset strings, which are unmasked once at class load by XOR with a
	 * repeating five-value key.
	 */
	private static final String[] STR;
	
	static {
		// the strings are kept masked and unmasked once when the class is loaded
		String[] masked = { "", "", "", "", "", "", "" };
		String[] strings = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 94;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			}
			strings[n] = new String(chars).intern();
		}
		STR = strings;
	}
}
