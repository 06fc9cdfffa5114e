package de.torrito.cezanne;

import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImagePurpose;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A cache of images to be used as off screen buffers.
 * <p>
 * You request an image in a given size via {@link #getCompatibleImage(GraphicsConfiguration, int, int, int)} and release it again via {@link #release(Image)} when your are done.
 * 
 */
@CodeGroup("cezanne-core")
public class ImageBufferCache
{
	public ImageBufferCache(CezanneLookAndFeel lookAndFeel)
	{
		this.lookAndFeel = lookAndFeel;
		this.cache = new LinkedList<CachedImageBuffer>();
	}

	/** @return A compatible image with the properties specified. <code>null</code> if it could not be created. */
	public Image getCompatibleImage(GraphicsConfiguration configuration, int transparency, int width, int height)
	{
		if ((width > 4096) || (height > 4096))
		{
			logger.debug(this, debugFormat, width, height);
			return null;
		}
		ImageType imageType;
		if (transparency == Transparency.OPAQUE)
		{
			imageType = ImagePurpose.OpaqueBuffer.getType();
		}
		else
		{
			//assume translucent
			imageType = ImagePurpose.TranslucentBuffer.getType();
		}
		CezanneImageUtil imageUtil;
		imageUtil = this.lookAndFeel.getImageUtil();
		CezanneImageCache imageCache;
		imageCache = this.lookAndFeel.getDefaultImageCache();
		{
			Image result;
			//round the size up to multiples of 256
			int quantizedWidth;
			quantizedWidth = ((width + 256 - 1) / 256) * 256;
			int quantizedHeight;
			quantizedHeight = ((height + 256 - 1) / 256) * 256;
			{
				result = null;
				boolean retry;
				retry = true;
				while (retry)
				{
					CachedImageBuffer closest;
					closest = null;
					boolean more;
					more = false;
					for (CachedImageBuffer imageBuffer : this.cache)
					{
						if (!imageBuffer.matches(quantizedWidth, quantizedHeight, imageType, configuration, transparency))
						{
							continue;
						}
						if (closest == null)
						{
							closest = imageBuffer;
						}
						else
						{
							int closestSize;
							closestSize = closest.getWidth() * closest.getHeight();
							int newSize;
							newSize = imageBuffer.getWidth() * imageBuffer.getHeight();
							if (newSize < closestSize)
							{
								closest = imageBuffer;
							}
							more = true;
						}
					}
					if (closest == null)
					{
						break;
					}
					{
						ScaledImage scaledImage;
						scaledImage = imageCache.lookupScaledImage(closest, imageType, configuration);
						result = (scaledImage == null) ? null : scaledImage.getImage();
					}
					if (result != null)
					{
						closest.setImage(result);
						break;
					}
					this.cache.remove(closest);
					retry = more;
				}
			}
			if (result == null)
			{
				result = imageUtil.createCompatibleImage(quantizedWidth, quantizedHeight, imageType, configuration, transparency);
				CachedImageBuffer buffer;
				buffer = new CachedImageBuffer(quantizedWidth, quantizedHeight, imageType, configuration, transparency, result);
				imageCache.storeScaledImage(3, buffer, new ScaledImage(result));
				this.cache.addFirst(buffer);
				while (this.cache.size() > 20)
				{
					imageCache.evict(this.cache.removeLast());
				}
			}
			return result;
		}
	}

	public void release(Image image)
	{
		if (image == null)
		{
			return;
		}
		Iterator<CachedImageBuffer> iterator = this.cache.iterator();
		while (iterator.hasNext())
		{
			CachedImageBuffer imageBuffer;
			imageBuffer = iterator.next();
			if (imageBuffer.holdsImage(image))
			{
				imageBuffer.clearImage();
				iterator.remove();
				this.cache.addFirst(imageBuffer);
				break;
			}
		}
	}

	/**
	 * An entry in the image cache describing a buffer image (only holds the image while it is in use).
	 */
	protected static class CachedImageBuffer
	{
		public CachedImageBuffer(int width, int height, ImageType type, GraphicsConfiguration configuration, int transparency, Image image)
		{
			this.width = width;
			this.height = height;
			this.type = type;
			this.configuration = configuration;
			this.transparency = transparency;
			this.image = image;
		}

		public boolean matches(int width, int height, ImageType type, GraphicsConfiguration configuration, int transparency)
		{
			if (this.image != null)
			{
				//still in use
				return false;
			}
			if ((this.type != type) || (this.transparency != transparency) || (this.configuration != configuration))
			{
				return false;
			}
			if ((this.width < width) || (this.height < height))
			{
				return false;
			}
			return true;
		}

		public int getWidth()
		{
			return this.width;
		}

		public int getHeight()
		{
			return this.height;
		}

		public boolean holdsImage(Image image)
		{
			return (this.image == image);
		}

		public void setImage(Image image)
		{
			this.image = image;
		}

		public void clearImage()
		{
			this.image = null;
		}

		/** Width of the image in pixels */
		protected int width;

		/** Height of the image in pixels */
		protected int height;

		/** The image type of the image buffer. */
		protected ImageType type;

		/** The graphics config the image was created with. */
		protected GraphicsConfiguration configuration;

		/** One of the constants {@link Transparency#OPAQUE}, {@link Transparency#BITMASK} or {@link Transparency#TRANSLUCENT}. */
		protected int transparency;

		/** The image while it is in use or <code>null</code> once it was released. */
		protected Image image;
	}

	/** The look and feel using this cache. */
	protected CezanneLookAndFeel lookAndFeel;
	
	/** The images in the cache. */
	protected LinkedList<CachedImageBuffer> cache;

	
	private static final CezanneLogger logger = CezanneLogger.getLogger(ImageBufferCache.class);

	private static final String debugFormat = ("");
}
