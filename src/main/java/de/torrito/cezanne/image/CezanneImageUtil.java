package de.torrito.cezanne.image;

import de.torrito.cezanne.BindableIcon;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.awt.image.VolatileImage;
import java.net.URL;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Creates, converts, loads, scales and draws the images of the engine, each as one of the {@link ImageType}s.
 * The look and feel holds one instance (<code>CezanneLookAndFeel.getImageUtil()</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneImageUtil {

	/**
	 * Created lazily and only when neither the context nor the installed look and feel supplies a
	 * utility.
	 */
	private static CezanneImageUtil fallback;

	/**
	 * The component images are tracked with while they load.
	 */
	protected final ImageUtilComponent component = new ImageUtilComponent(this);

	/**
	 * Returns the image utility of a context, else of the current CEZANNE look and feel, else a shared one.
	 *
	 * @param context The context, may be <code>null</code>.
	 * @return The image utility.
	 */
	public static CezanneImageUtil get(CezanneContext<?> context) {
		CezanneImageUtil result = context == null ? null : context.getImageUtil();
		if (result == null && UIManager.getLookAndFeel() instanceof CezanneLookAndFeel) {
			result = ((CezanneLookAndFeel)UIManager.getLookAndFeel()).getImageUtil();
		}
		if (result == null) {
			// Class lock, so racing callers all get the same single fallback instance.
			synchronized (CezanneImageUtil.class) {
				if (fallback == null) {
					fallback = new CezanneImageUtil();
				}
				result = fallback;
			}
		}
		return result;
	}

	// *********************************************************************
	// ** Creating
	// *********************************************************************

	/**
	 * Creates a toolkit image from a producer.
	 *
	 * @param producer The producer.
	 * @return The image.
	 */
	public Image createImage(ImageProducer producer) {
		return Toolkit.getDefaultToolkit().createImage(producer);
	}

	/**
	 * Creates an empty, translucent, writable image.
	 *
	 * @param width The width.
	 * @param height The height.
	 * @param type The type (a non-writable type yields {@link ImageType#BUFFERED_INT_ARGB}), may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The image.
	 */
	public Image createImage(int width, int height, ImageType type, GraphicsConfiguration configuration) {
		return createCompatibleImage(width, height, type, configuration, Transparency.TRANSLUCENT);
	}

	/**
	 * Creates an empty image compatible with a graphics configuration.
	 *
	 * @param width The width.
	 * @param height The height.
	 * @param transparency The transparency ({@link Transparency}).
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The image.
	 */
	public Image createCompatibleImage(int width, int height, int transparency, GraphicsConfiguration configuration) {
		return createCompatibleImage(width, height, ImageType.COMPATIBLE, configuration, transparency);
	}

	/**
	 * Creates an empty, writable image of a type.
	 *
	 * @param width The width.
	 * @param height The height.
	 * @param type The type (a non-writable type yields {@link ImageType#BUFFERED_INT_ARGB}), may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @param transparency The transparency ({@link Transparency}).
	 * @return The image.
	 */
	public Image createCompatibleImage(int width, int height, ImageType type, GraphicsConfiguration configuration, int transparency) {
		// Clamped to at least 1 because BufferedImage rejects a width or height of 0 or less.
		width = Math.max(1, width);
		height = Math.max(1, height);
		// A null or non-writable (toolkit) type becomes BUFFERED_INT_ARGB, since the result must
		// be paintable.
		type = ImageType.getRecommendedWritableOutputType(type, null);
		GraphicsConfiguration gc = configuration;
		// The screen configuration is looked up only when a type needs it. In headless mode
		// getDefaultScreenDevice would throw HeadlessException.
		if (gc == null && type != ImageType.BUFFERED_INT_ARGB && !GraphicsEnvironment.isHeadless()) {
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		if (gc != null) {
			if (type == ImageType.ACCELERATED) {
				return gc.createCompatibleVolatileImage(width, height, transparency);
			}
			if (type == ImageType.COMPATIBLE) {
				return gc.createCompatibleImage(width, height, transparency);
			}
		}
		// Without a configuration, ACCELERATED and COMPATIBLE also end up here. OPAQUE gives
		// TYPE_INT_RGB, BITMASK and TRANSLUCENT give TYPE_INT_ARGB.
		return new BufferedImage(width, height, transparency == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Creates an image of a type from ARGB pixels.
	 *
	 * @param width The width.
	 * @param height The height.
	 * @param pixels The ARGB pixels, row by row.
	 * @param type The type, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The image.
	 */
	public Image createPixelImage(int width, int height, int[] pixels, ImageType type, GraphicsConfiguration configuration) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// pixels must hold at least width * height values, or setRGB throws.
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return getImageSafe(image, type, configuration);
	}

	/**
	 * Returns the transparency of an image.
	 *
	 * @param image The image.
	 * @return The transparency ({@link Transparency}).
	 */
	public int getTransparency(Image image) {
		// Images that don't implement Transparency, such as toolkit images, are taken as
		// translucent, so copies keep any alpha.
		return image instanceof Transparency ? ((Transparency)image).getTransparency() : Transparency.TRANSLUCENT;
	}

	// *********************************************************************
	// ** Converting
	// *********************************************************************

	/**
	 * Returns an image as a type: the image itself if it is of that type, else a copy.
	 *
	 * @param image The image.
	 * @param type The type, <code>null</code> for any.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The image.
	 * @throws ImageContentsLostException If the contents of a volatile image were lost.
	 */
	public Image getImage(Image image, ImageType type, GraphicsConfiguration configuration) throws ImageContentsLostException {
		// The image is returned unconverted, but a lost volatile image is still reported rather
		// than handed back.
		if (image == null || type == null || isOfType(image, type)) {
			checkContents(image);
			return image;
		}
		// A toolkit image reports -1 as its size until it has loaded.
		ensureImageLoaded(image);
		// Toolkit types are made by drawing into an ARGB buffer and wrapping its producer in a new
		// toolkit image.
		if (type == ImageType.TOOLKIT || type == ImageType.TOOLKIT_SOURCE_MEMORY || type == ImageType.TOOLKIT_SOURCE_URL) {
			BufferedImage buffered = toBufferedImage(image);
			checkContents(image);
			Image result = createImage(buffered.getSource());
			ensureImageLoaded(result);
			return result;
		}
		// Other types: a new writable image of the same size and transparency with the original
		// drawn into it. A failed size of -1 becomes 1 in createCompatibleImage.
		Image result = createCompatibleImage(image.getWidth(null), image.getHeight(null), type, configuration, getTransparency(image));
		Graphics g = result.getGraphics();
		try {
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		// Both are checked after drawing. The source may lose its contents during the draw, and so
		// may a volatile result.
		checkContents(image);
		checkContents(result);
		return result;
	}

	/**
	 * Returns an image as a type like {@link #getImage(Image, ImageType, GraphicsConfiguration)}, but falls back
	 * to {@link ImageType#BUFFERED_INT_ARGB} instead of failing when contents are lost.
	 *
	 * @param image The image.
	 * @param type The type, <code>null</code> for any.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The image.
	 */
	public Image getImageSafe(Image image, ImageType type, GraphicsConfiguration configuration) {
		// Each lost-contents failure steps down getFallback: ACCELERATED, then COMPATIBLE, then
		// BUFFERED_INT_ARGB. Toolkit types go straight to BUFFERED_INT_ARGB. The loop ends because
		// a failure at BUFFERED_INT_ARGB returns the input unconverted.
		while (true) {
			try {
				return getImage(image, type, configuration);
			} catch (ImageContentsLostException e) {
				if (type == null || type == ImageType.BUFFERED_INT_ARGB) {
					return image;
				}
				type = ImageType.getFallback(type);
			}
		}
	}

	protected boolean isOfType(Image image, ImageType type) {
		switch (type) {
			case ACCELERATED:
				return image instanceof VolatileImage;
			case BUFFERED_INT_ARGB:
				// Only the exact ARGB layout counts. Other BufferedImage types get converted.
				return image instanceof BufferedImage && ((BufferedImage)image).getType() == BufferedImage.TYPE_INT_ARGB;
			case COMPATIBLE:
				// Any BufferedImage counts as compatible, including TYPE_INT_ARGB ones.
				return image instanceof BufferedImage;
			default:
				// The three toolkit types are not told apart: an image that is neither buffered
				// nor volatile counts as each of them.
				return !(image instanceof BufferedImage) && !(image instanceof VolatileImage);
		}
	}

	protected void checkContents(Image image) throws ImageContentsLostException {
		if (image instanceof VolatileImage && ((VolatileImage)image).contentsLost()) {
			throw new ImageContentsLostException(image);
		}
	}

	/**
	 * Returns a {@link BufferedImage} of type <code>TYPE_INT_ARGB</code> with the pixels of an image.
	 */
	protected BufferedImage toBufferedImage(Image image) {
		// Returned without a copy, so writing into the result writes into the argument.
		if (image instanceof BufferedImage && ((BufferedImage)image).getType() == BufferedImage.TYPE_INT_ARGB) {
			return (BufferedImage)image;
		}
		ensureImageLoaded(image);
		// Clamped to 1, so an image that failed to load (size -1) gives an empty 1 x 1 buffer.
		BufferedImage result = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
		Graphics g = result.getGraphics();
		try {
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		return result;
	}

	/**
	 * Returns the ARGB pixels of an image, row by row.
	 *
	 * @param image The image.
	 * @return The pixels.
	 */
	public int[] getArgbPixels(Image image) {
		if (image instanceof BufferedImage && ((BufferedImage)image).getType() == BufferedImage.TYPE_INT_ARGB) {
			// Cloned, so callers may change the array without changing the image.
			return ((DataBufferInt)((BufferedImage)image).getRaster().getDataBuffer()).getData().clone();
		}
		ensureImageLoaded(image);
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// A failed load (size -1) gives an empty array.
		int[] pixels = new int[Math.max(0, width) * Math.max(0, height)];
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		try {
			grabber.grabPixels();
		} catch (InterruptedException e) {
			// The interrupt flag is restored and whatever pixels were grabbed so far are returned.
			// The rest stay 0.
			Thread.currentThread().interrupt();
		}
		return pixels;
	}

	// *********************************************************************
	// ** Loading
	// *********************************************************************

	/**
	 * Loads an image from a URL as a type.
	 *
	 * @param url The URL.
	 * @param type The type, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The image (its size is -1 if it could not be loaded).
	 */
	public Image loadImage(URL url, ImageType type, GraphicsConfiguration configuration) {
		Image image = Toolkit.getDefaultToolkit().createImage(url);
		ensureImageLoaded(image);
		// A failed load (width below 0) is returned as is. TOOLKIT and TOOLKIT_SOURCE_URL need no
		// conversion, but TOOLKIT_SOURCE_MEMORY is converted.
		if (image.getWidth(null) < 0 || type == null || type == ImageType.TOOLKIT || type == ImageType.TOOLKIT_SOURCE_URL) {
			return image;
		}
		return getImageSafe(image, type, configuration);
	}

	/**
	 * Starts loading an image.
	 *
	 * @param image The image.
	 */
	public void registerImage(Image image) {
		// Only starts loading. The component is both the one preparing the image and its observer.
		component.prepareImage(image, component);
	}

	/**
	 * Waits until an image is loaded (or failed to load).
	 *
	 * @param image The image.
	 */
	public void ensureImageLoaded(Image image) {
		// Buffered and volatile images have no loading phase.
		if (image == null || image instanceof BufferedImage || image instanceof VolatileImage) {
			return;
		}
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			// waitForID also returns when loading fails or is aborted, so the caller must check
			// the size.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			tracker.removeImage(image, 0);
		}
	}

	/**
	 * Prepares an image for drawing: loads it and checks its contents.
	 *
	 * @param image The image.
	 * @throws ImageContentsLostException If the contents of a volatile image were lost.
	 */
	public void prepareImage(Image image) throws ImageContentsLostException {
		ensureImageLoaded(image);
		checkContents(image);
	}

	/**
	 * Draws an image.
	 *
	 * @param graphics The graphics.
	 * @param image The image.
	 * @param x The x position.
	 * @param y The y position.
	 * @param observer The image observer, may be <code>null</code>.
	 * @param checkAfterDrawing Whether lost contents are checked after drawing too.
	 * @throws ImageContentsLostException If the contents of a volatile image were lost.
	 */
	public void drawImage(Graphics graphics, Image image, int x, int y, ImageObserver observer, boolean checkAfterDrawing) throws ImageContentsLostException {
		// Checked before drawing so lost contents are not drawn. The optional second check catches
		// contents lost during the draw.
		checkContents(image);
		graphics.drawImage(image, x, y, observer);
		if (checkAfterDrawing) {
			checkContents(image);
		}
	}

	/**
	 * Returns the graphics configuration a graphics draws on.
	 *
	 * @param graphics The graphics.
	 * @return The configuration, or <code>null</code>.
	 */
	public GraphicsConfiguration getGraphicsConfiguration(Graphics graphics) {
		// Graphics that are not Graphics2D give null, which the other methods accept as "no
		// configuration".
		return graphics instanceof Graphics2D ? ((Graphics2D)graphics).getDeviceConfiguration() : null;
	}

	// *********************************************************************
	// ** Icons
	// *********************************************************************

	/**
	 * Resolves an icon for a context: a {@link BindableIcon} is bound to it.
	 *
	 * @param context The context.
	 * @param icon The icon, may be <code>null</code>.
	 * @return The icon.
	 */
	public Icon resolveIcon(CezanneContext<?> context, Icon icon) {
		// bindContext changes the icon itself, and the same instance is returned.
		if (icon instanceof BindableIcon) {
			((BindableIcon)icon).bindContext(context);
		}
		return icon;
	}

	/**
	 * Returns an icon scaled down to fit a size, keeping its aspect ratio; an icon that fits is returned as is.
	 *
	 * @param icon The icon.
	 * @param width The largest width.
	 * @param height The largest height.
	 * @param hints The scaling hints of {@link Image#getScaledInstance(int, int, int)}.
	 * @return The icon.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	public Icon getScaledIcon(Icon icon, int width, int height, int hints) throws ImageContentsLostException {
		int iconWidth = icon.getIconWidth();
		int iconHeight = icon.getIconHeight();
		// Icons with no size, and icons that already fit, are returned unchanged. Icons are only
		// ever scaled down.
		if (iconWidth <= 0 || iconHeight <= 0 || (iconWidth <= width && iconHeight <= height)) {
			return icon;
		}
		// E.g. 64 x 32 into 16 x 16: the factor is min(0.25, 0.5) = 0.25, giving 16 x 8.
		double factor = Math.min((double)width / iconWidth, (double)height / iconHeight);
		int w = Math.max(1, (int)Math.round(iconWidth * factor));
		int h = Math.max(1, (int)Math.round(iconHeight * factor));
		// The icon is painted at its own size first, because only an Image can be scaled with
		// getScaledInstance.
		BufferedImage image = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		try {
			icon.paintIcon(component, g, 0, 0);
		} finally {
			g.dispose();
		}
		Image scaled = image.getScaledInstance(w, h, hints);
		// getScaledInstance gives a toolkit image. Converting it to BUFFERED_INT_ARGB has its
		// pixels produced here.
		return new ImageIcon(getImage(scaled, ImageType.BUFFERED_INT_ARGB, null));
	}

	// *********************************************************************
	// ** Scaling and processing
	// *********************************************************************

	/**
	 * Finds the entry whose size is closest to a size: an equal size, else (when <code>preferLarger</code>) the
	 * smallest size not smaller in either direction or the largest size, else the largest size not larger in
	 * either direction or the smallest size.
	 *
	 * @param map The entries by size.
	 * @param size The size wanted.
	 * @param preferLarger Whether larger sizes are preferred (for scaling down).
	 * @return The entry, or <code>null</code> for an empty map.
	 */
	public <V> Map.Entry<Dimension, V> findClosestEntry(Map<Dimension, V> map, Dimension size, boolean preferLarger) {
		Map.Entry<Dimension, V> fitting = null;
		Map.Entry<Dimension, V> extreme = null;
		for (Map.Entry<Dimension, V> entry : map.entrySet()) {
			Dimension d = entry.getKey();
			// An exact size wins at once, whatever preferLarger says.
			if (d.equals(size)) {
				return entry;
			}
			// long, so large sizes don't overflow int.
			long area = (long)d.width * d.height;
			boolean fits = preferLarger ? (d.width >= size.width && d.height >= size.height) : (d.width <= size.width && d.height <= size.height);
			// E.g. wanted 20 x 20 from 16, 24 and 32 square: preferLarger picks 24 x 24, otherwise
			// 16 x 16. Ties keep the entry met first in iteration order.
			if (fits && (fitting == null || (preferLarger ? area < area(fitting) : area > area(fitting)))) {
				fitting = entry;
			}
			// Fallback when nothing fits: the largest entry when preferLarger, else the smallest.
			// E.g. wanting 40 x 40 with preferLarger gives 32 x 32.
			if (extreme == null || (preferLarger ? area > area(extreme) : area < area(extreme))) {
				extreme = entry;
			}
		}
		// null only for an empty map.
		return fitting != null ? fitting : extreme;
	}

	private static long area(Map.Entry<Dimension, ?> entry) {
		return (long)entry.getKey().width * entry.getKey().height;
	}

	/**
	 * Finds the URL of the image whose size suits a size best (see {@link #findClosestEntry(Map, Dimension, boolean)}).
	 *
	 * @param locations The image URLs by size.
	 * @param size The size wanted.
	 * @param scale Whether the image will be scaled (then larger images are preferred).
	 * @return The entry, or <code>null</code> for no locations.
	 */
	public Map.Entry<Dimension, URL> findBestMatch(Map<Dimension, URL> locations, Dimension size, boolean scale) {
		return findClosestEntry(locations, size, scale);
	}

	/**
	 * Scales an image to a size and processes it (see {@link #processImage}).
	 *
	 * @param image The image.
	 * @param size The size.
	 * @param scale Whether the image is scaled to the size; if not it is centred in it unscaled.
	 * @param color The colour the image is coloured with, may be <code>null</code>.
	 * @param sourceColor The colour replaced by <code>color</code>, <code>null</code> to colour all pixels.
	 * @param filter The filter applied last, may be <code>null</code>.
	 * @param type The type of the result, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The scaled image, or <code>null</code> for none.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	public ScaledImage scaleImage(ScaledImage image, Dimension size, boolean scale, Color color, Color sourceColor, CezanneImageFilter filter, ImageType type, GraphicsConfiguration configuration) throws ImageContentsLostException {
		if (image == null || image.getImage() == null) {
			return null;
		}
		Image source = image.getImage();
		ensureImageLoaded(source);
		int sourceWidth = source.getWidth(null);
		int sourceHeight = source.getHeight(null);
		ScaledImage result = image;
		// Skipped for a null or non-positive size, or one equal to the source's. Then only
		// processImage runs on the input.
		if (size != null && size.width > 0 && size.height > 0 && (sourceWidth != size.width || sourceHeight != size.height)) {
			BufferedImage target = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = target.createGraphics();
			try {
				if (scale) {
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
					g.drawImage(source, 0, 0, size.width, size.height, null);
				} else {
					// Centred unscaled. Odd differences round toward zero, and a source larger
					// than the size is cropped on all sides.
					g.drawImage(source, (size.width - sourceWidth) / 2, (size.height - sourceHeight) / 2, null);
				}
			} finally {
				g.dispose();
			}
			// Only the source can be volatile. The target is a BufferedImage.
			checkContents(source);
			// The scale follows the width ratio only, e.g. scale 1 going from 16 to 32 px wide
			// gives 2.
			float factor = scale && sourceWidth > 0 ? image.getScale() * size.width / sourceWidth : image.getScale();
			result = new ScaledImage(target, factor);
		}
		return processImage(result, color, sourceColor, filter, type, configuration);
	}

	/**
	 * Scales an image, as {@link #scaleImage} does.
	 *
	 * @param image The image.
	 * @param size The size.
	 * @param scale Whether the image is scaled to the size.
	 * @param color The colour the image is coloured with, may be <code>null</code>.
	 * @param sourceColor The colour replaced by <code>color</code>, may be <code>null</code>.
	 * @param filter The filter applied last, may be <code>null</code>.
	 * @param type The type of the result, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The scaled image.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	public ScaledImage createScaledImage(ScaledImage image, Dimension size, boolean scale, Color color, Color sourceColor, CezanneImageFilter filter, ImageType type, GraphicsConfiguration configuration) throws ImageContentsLostException {
		return scaleImage(image, size, scale, color, sourceColor, filter, type, configuration);
	}

	/**
	 * Colours an image and applies a filter. With a colour and no source colour every pixel takes the colour
	 * (its alpha multiplied by the pixel's alpha); with a source colour only pixels of the source colour's RGB
	 * value take it.
	 *
	 * @param image The image.
	 * @param color The colour, may be <code>null</code>.
	 * @param sourceColor The colour replaced, may be <code>null</code>.
	 * @param filter The filter applied last, may be <code>null</code>.
	 * @param type The type of the result, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @return The processed image.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	public ScaledImage processImage(ScaledImage image, Color color, Color sourceColor, CezanneImageFilter filter, ImageType type, GraphicsConfiguration configuration) throws ImageContentsLostException {
		if (image == null || image.getImage() == null) {
			return image;
		}
		ScaledImage result = image;
		if (color != null) {
			Image source = image.getImage();
			ensureImageLoaded(source);
			int width = source.getWidth(null);
			int height = source.getHeight(null);
			int[] pixels = getArgbPixels(source);
			// Only the colour's RGB replaces the pixel's; the colour's alpha scales each pixel's
			// alpha.
			int rgb = color.getRGB() & 0xffffff;
			int alpha = color.getAlpha();
			int sourceRgb = sourceColor == null ? -1 : sourceColor.getRGB() & 0xffffff;
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				// Matching compares RGB only; the pixel's alpha is ignored.
				if (sourceColor == null || (p & 0xffffff) == sourceRgb) {
					// Rounded product, e.g. pixel alpha 255 with colour alpha 128 gives (255 * 128
					// + 127) / 255 = 128. A transparent pixel stays transparent.
					int a = ((p >>> 24) * alpha + 127) / 255;
					pixels[i] = (a << 24) | rgb;
				}
			}
			BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			target.setRGB(0, 0, width, height, pixels, 0, width);
			result = new ScaledImage(target, image.getScale());
		}
		if (filter != null) {
			// The filter runs without a context and is asked for BUFFERED_INT_ARGB. A null result
			// keeps the unfiltered image.
			ScaledImage filtered = filter.filterImage(null, ImageType.BUFFERED_INT_ARGB, null, result, null, null);
			if (filtered != null) {
				result = filtered;
			}
		}
		// The conversion to the wanted type comes last, so colouring and filtering always work on
		// ARGB buffers.
		if (type != null && result.getImage() != null) {
			result = new ScaledImage(getImage(result.getImage(), type, configuration), result.getScale());
		}
		return result;
	}
}
