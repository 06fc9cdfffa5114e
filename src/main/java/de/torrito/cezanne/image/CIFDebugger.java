package de.torrito.cezanne.image;

import de.torrito.cezanne.image.filter.CIFAbstract;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

/**
 * A helper class for debugging CEZANNE image filters. It allows to register a number of {@link DebugImage} instances where debug images can be stored.
 *
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CIFDebugger {
	
	/**
	 * A debug image. These images are registered in the {@link CIFDebugger} helper class for automatic sizing.
	 * 
	 *
	 */
	@PrivateAPI
	public static class DebugImage {
		
		/**
		 * The name.
		 */
		protected String name;
		
		/**
		 * The image.
		 */
		protected BufferedImage image;
		
		/**
		 * The pixels array.
		 */
		protected int[] pixels;
	
		/**
		 * Creates a new debug image.
		 * 
		 * @param name
		 * 			The name of the debug image.
		 */
		public DebugImage(String name) {
			this.name = name;
		}
		
		@PrivateAPI
		public String getName() {
			return name;
		}
		
		@PrivateAPI
		public BufferedImage getImage() {
			return image;
		}

		/**
		 * Sets an image to the debug buffer.
		 * 
		 * @param image
		 * 			The image, or <b>null</b> to clear the buffer.
		 */
		public void setImage(Image image) {
			this.image = null;
			this.pixels = null;
			
			if(image != null) {
				int width = image.getWidth(null);
				int height = image.getHeight(null);
				
				if(width > 0 && height > 0) {
					createBuffer(width, height);
					
					final Graphics2D gr2 = this.image.createGraphics();
					gr2.drawImage(image, 0, 0, null);
					gr2.dispose();
				}
			}
		}

		/**
		 * Creates and associates a new buffer of given width and height with this debug image.
		 * 
		 * @param width
		 * 			The desired width.
		 * @param height
		 * 			The desired height.
		 */
		public void createBuffer(int width, int height) {
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		}
		
		/**
		 * Sets a pixel of the debug image.
		 * 
		 * @param index
		 * 			The pixel index.
		 * @param pixel
		 * 			The pixel color.
		 */
		public void setPixel(int index, int pixel) {
			pixels[index] = pixel;
		}
	}
	
	/**
	 * The filter.
	 */
	protected CIFAbstract<?> filter;
	
	/**
	 * The size of the source image, -1 if unknown.
	 */
	protected int width, height;
	protected DebugImage[] debugImages;
	
	/**
	 * Creates a new debugger.
	 * 
	 * @param filter
	 * 			The parent filter.
	 */
	public CIFDebugger(CIFAbstract<?> filter) {
		this.filter = filter;
		debugImages = new DebugImage[30];
	}

	
	/**
	 * Creates a new debug image.
	 * 
	 * @param index
	 * 			The image index.
	 * @param name
	 * 			The name of the debug image.
	 */
	public void createDebugImage(int index, String name) {
		debugImages[index] = new DebugImage(name);		
	}
	
	/**
	 * Notification when the source image has changed. This will (re)create the debug images.
	 * 
	 * @param producedImage
	 * 			The produced image whose source image determines the size of the debug images.
	 * @throws IllegalArgumentException
	 * 			If the contents of the source image were lost.
	 */
	public synchronized void updateImage(CezanneProducedImage producedImage) {
		for(DebugImage img : debugImages) {
			if (img != null) {
				img.setImage(null);
			}
		}

		width = height = -1;
		CezanneProducedImage sourceImage = producedImage.getSourceImage();
		
		if(sourceImage != null) {
			Image image;
			
			try {
				image = sourceImage.getImage(null, null, false, null);
				sourceImage.release();
				width = image.getWidth(null);
				height = image.getHeight(null);
				
				for(DebugImage img : debugImages) {
					if (img != null) {
						img.createBuffer(width, height);
					}
				}
				
			} catch(ImageContentsLostException ex) {
				throw new IllegalArgumentException(messages[0]);
			}
		}
	}
	
	/**
	 * Notification when the scaled image has changed. Does nothing.
	 * 
	 * @param scaledImage
	 * 			The scaled image.
	 */
	public synchronized void updateScaledImage(ScaledImage scaledImage) {
		
	}
	
	/**
	 * Sets a pixel of a debug image. A pixel index of -1 is ignored.
	 * 
	 * @param debugImageIndex
	 * 			The debug image index.
	 * @param pixelIndex
	 * 			The pixel index.
	 * @param argb
	 * 			The pixel color.
	 */
	@PrivateAPI
	public void setDebugImagePixel(int debugImageIndex, int pixelIndex, int argb) {
		if (pixelIndex != (-1)) {
			getDebugImage(debugImageIndex).setPixel(pixelIndex, argb);
		}
	}
	
	/**
	 * Sets a debug image to the debug image buffer.
	 * 
	 * @param debugImageIndex
	 * 			The debug image index.
	 * @param image
	 * 			The debug image.
	 */
	@PrivateAPI
	public void setDebugImage(int debugImageIndex, Image image) {
		getDebugImage(debugImageIndex).setImage(image);
	}
	
	/**
	 * Returns the debug image of given index.
	 * 
	 * @param debugImgIdx
	 * 			The debug image index.
	 * @return
	 * 			The debug image.
	 */
	protected DebugImage getDebugImage(int debugImgIdx) {
		DebugImage debugImg = debugImages[debugImgIdx];
		
		if(debugImg == null) {
			throw new IllegalArgumentException(messages[2] + debugImgIdx + messages[1]);
		}
		
		return debugImg;
	}
	
	/**
	 * Returns the list of registered debug images.
	 * 
	 * @return
	 * 			The list, maybe empty.
	 * @see DebugImage
	 */
	@PrivateAPI
	public synchronized List<DebugImage> getDebugImages() {
		final List<DebugImage> dImgs = new ArrayList<DebugImage>();
		
		for(DebugImage dImg : debugImages) {
			if(!(dImg == null)) {
				dImgs.add(dImg);
			}
		}
		
		return (dImgs);
	}
	
	private static final String[] messages;
	static {
		// decodes the XOR-encoded message strings
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		outer: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 99;
								break;
							case 1:
								key = 38;
								break;
							case 2:
								key = 17;
								break;
							case 3:
								key = 16;
								break;
							default:
								key = 122;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue outer;
						case 1:
							target[index] = value;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
		messages = decoded;
	}

}
