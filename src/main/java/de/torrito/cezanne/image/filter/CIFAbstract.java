package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.image.CIFDebugger;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.List;

/**
 * Base of the CEZANNE image filters (CIF*). A filter turns a source {@link CezanneProducedImage} into a new
 * produced image whose pixels are computed one by one by {@link #filter(int, FilterRunParameters, int)}; colours
 * are filtered by the same method (with pixel index -1).
 * <p>
 * For each use a filter creates its run parameters ({@link #createRunParameters(CezanneContext)}); they are the
 * {@link CezanneProducedImage#getSource() source} of the produced image. A filter returning <code>null</code>
 * run parameters is inactive and passes its source image on unchanged. Produced images are cached in the
 * image cache under a {@link CezanneCacheKey} that the filter fills in {@link #populateCacheKey}.
 *
 * @param <P> The type of the run parameters.
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class CIFAbstract<P extends CIFAbstract.FilterRunParameters> implements CezanneImageFilter {

	/**
	 * Whether the pixel pass runs; a filter that only composes or paints images sets it to <code>false</code>.
	 */
	protected boolean enabled = true;

	/**
	 * Whether the filter filters colours; if not, colours pass unchanged.
	 */
	protected boolean colorFilterSupported = true;

	/**
	 * Whether the filter listens to changes of its parameters (see {@link #parameterChanged(CezanneContext)}).
	 */
	protected boolean listenForChanges = true;

	/**
	 * Whether the filter listens to changes of its context (see {@link #contextChanged(CezanneContext)}).
	 */
	protected boolean listensToContext = true;

	/**
	 * Incremented on each parameter or context change, part of the cache key.
	 */
	protected int cacheVersion;

	/**
	 * The debugger, set while debugging is enabled.
	 */
	protected CIFDebugger debugImage;

	// *********************************************************************
	// ** CezanneThemeObject / parameters
	// *********************************************************************

	/**
	 * Takes the filter's parameters. Subclasses read their settings from the map and call this.
	 *
	 * @param parameters The parameters.
	 */
	public void setParameters(ThemedPropertyMap parameters) {
	}

	/**
	 * Sets the id of the filter; filters have none.
	 *
	 * @param id The id.
	 */
	public void setCezanneId(String id) {
	}

	/**
	 * Sets the parent; filters don't inherit from a parent.
	 *
	 * @param parent The parent, must be <code>null</code>.
	 */
	public void setParent(CezanneImageFilter parent) {
		// Only null is accepted. Any other parent fails, with the filter's class name as the
		// message.
		if (parent != null) {
			throw new UnsupportedOperationException(getClass().getSimpleName());
		}
	}

	@Override
	public abstract List<Setting<?>> getParameterInfos();

	/**
	 * Called when a parameter of the filter changed: images produced before are outdated.
	 *
	 * @param context The context of the change, may be <code>null</code>.
	 */
	protected void parameterChanged(CezanneContext<?> context) {
		// The version goes into the cache key (see populateCacheKey), so images cached before this
		// change are no longer found. The old entries are not removed here. The int wraps on
		// overflow, so a key repeats only after 2^32 changes.
		cacheVersion++;
	}

	/**
	 * Called when the context the filter depends on changed: images produced before are outdated.
	 *
	 * @param context The changed context, may be <code>null</code>.
	 */
	protected void contextChanged(CezanneContext<?> context) {
		// Context changes outdate cached images through the same counter as parameter changes.
		cacheVersion++;
	}

	// *********************************************************************
	// ** Hooks
	// *********************************************************************

	/**
	 * Creates the run parameters of one use of the filter.
	 *
	 * @param context The context, may be <code>null</code>.
	 * @return The run parameters, or <code>null</code> if the filter is inactive.
	 */
	protected abstract P createRunParameters(CezanneContext<?> context);

	/**
	 * Filters one pixel (or a colour).
	 *
	 * @param argb The ARGB value.
	 * @param runParameters The run parameters.
	 * @param pixelNr The pixel index, -1 for a colour.
	 * @return The filtered ARGB value.
	 */
	protected abstract int filter(int argb, P runParameters, int pixelNr);

	/**
	 * Returns the number of threads the filter's own pixel pass needs; 0 for filters without one.
	 *
	 * @return The thread count.
	 */
	protected int getThreadCount() {
		// Any value other than 0 lets createScaledImage run the pixel pass. With 0 it returns the
		// source image unchanged.
		return 1;
	}

	/**
	 * Tells whether a use of the filter may be handed to worker threads.
	 *
	 * @param runParameters The run parameters.
	 * @return <code>true</code> if so.
	 */
	protected boolean submitWorker(P runParameters) {
		return false;
	}

	/**
	 * Returns the width of the border around the image the filter's pixel pass needs.
	 *
	 * @return The border width in pixels.
	 */
	protected int getBorderWidth() {
		return 0;
	}

	/**
	 * Returns the filter mode: 0 when the filter matches exact colour values, 1 otherwise.
	 *
	 * @return The filter mode.
	 */
	protected int getFilterMode() {
		return 1;
	}

	/**
	 * Returns the version of the filter's parameters, part of the cache key.
	 *
	 * @return The version.
	 */
	protected int getCacheVersion() {
		return cacheVersion;
	}

	/**
	 * Adds the filter's parameters to the cache key of an image it produced.
	 *
	 * @param producedImage The produced image.
	 * @param cacheKey The cache key.
	 */
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
		// Both the filter instance and its current version go into the key. Overriding subclasses
		// call super first to keep these parts, as CIFColorPairFilter does.
		cacheKey.addParameter(this);
		cacheKey.addParameter(Integer.valueOf(getCacheVersion()));
	}

	/**
	 * Filters a colour given as ARGB value, as an adjustment (see {@link #filterColor(CezanneContext, int, String,
	 * ColorUsage)}). By default the colour goes through {@link #filter(int, FilterRunParameters, int)}.
	 *
	 * @param context The context.
	 * @param argb The colour.
	 * @param colorName The name of the colour.
	 * @param usage The usage.
	 * @return The filtered colour.
	 */
	protected int adjustColor(CezanneContext<?> context, int argb, String colorName, ColorUsage usage) {
		// Run parameters are created afresh for each colour, so they resolve against the context
		// given here. Null run parameters mean the filter is inactive, and the colour passes
		// unchanged. Pixel index -1 marks a colour rather than a pixel.
		P runParameters = createRunParameters(context);
		return runParameters == null ? argb : filter(argb, runParameters, -1);
	}

	// *********************************************************************
	// ** Colours
	// *********************************************************************

	@Override
	public Color filterColor(CezanneContext<?> ctx, Color color, String from, ColorUsage usage) {
		// Null colours, and all colours of filters without colour support, come back as the very
		// same object.
		if (color == null || !colorFilterSupported) {
			return color;
		}
		int argb = color.getRGB();
		int filtered = filterColor(ctx, argb, from, usage);
		// An unchanged ARGB value returns the original object. Otherwise the new colour, alpha
		// kept through the true flag, is passed to adaptColor together with the original.
		return filtered == argb ? color : CezanneColorUtil.adaptColor(new Color(filtered, true), color);
	}

	@Override
	public int filterColor(CezanneContext<?> ctx, int color, String from, ColorUsage usage) {
		// This overload is public and can be called directly, so colour support is checked here as
		// well.
		return colorFilterSupported ? adjustColor(ctx, color, from, usage) : color;
	}

	// *********************************************************************
	// ** Images
	// *********************************************************************

	@Override
	public ScaledImage filterImage(CezanneContext<?> ctx, ImageType type, Boolean ltr, ScaledImage scaledImage, URL sourceURL, Insets scaleMargins) throws ImageContentsLostException {
		// With a null cache, getScaledImage is told not to use the cache, so nothing is looked up
		// or stored.
		return filterImage(ctx, type, ltr, scaledImage, sourceURL, null, null, false, scaleMargins);
	}

	@Override
	public ScaledImage filterImage(CezanneContext<?> ctx, ImageType type, Boolean ltr, ScaledImage scaledImage, URL sourceURL, CezanneScaling scaling, CezanneImageCache cache, boolean scalingInstanceStored, Insets scaleMargins) throws ImageContentsLostException {
		// The given image is wrapped as a produced image without a filter, so it can start a
		// chain. Its cache key is the scaled image object. A null image gives a null source.
		CezanneProducedImage source = scaledImage == null ? null : new DefaultProducedImage(scaledImage, ctx, scaling, cache);
		CezanneProducedImage result = produceImage(ctx, source, scaling, cache, sourceURL);
		return result == null ? null : result.getScaledImage(type, ltr, cache != null, scaleMargins);
	}

	@Override
	public CezanneProducedImage produceImage(CezanneContext<?> ctx, CezanneProducedImage producedImage, CezanneScaling scaling, CezanneImageCache cache, URL sourceURL) {
		// Filters that come before this one run first, even if this filter turns out inactive. An
		// inactive filter then passes on their result.
		CezanneProducedImage source = applyFilters(ctx, producedImage, scaling, cache, sourceURL);
		P runParameters = createRunParameters(ctx);
		// An inactive filter creates no produced image of its own, and so no cache entry.
		if (runParameters == null) {
			return source;
		}
		return createProducedImage(runParameters, ctx, source, scaling, cache);
	}

	/**
	 * Applies the filters the source image has to pass before this filter. By default there are none.
	 *
	 * @param context The context.
	 * @param image The source image, may be <code>null</code>.
	 * @param scaling The scaling.
	 * @param cache The image cache.
	 * @param baseUrl The URL of the source.
	 * @return The image this filter works on.
	 */
	protected CezanneProducedImage applyFilters(CezanneContext<?> context, CezanneProducedImage image, CezanneScaling scaling, CezanneImageCache cache, URL baseUrl) {
		return image;
	}

	/**
	 * Creates the produced image of one use of the filter.
	 *
	 * @param parameters The run parameters.
	 * @param context The context.
	 * @param sourceImage The source image, may be <code>null</code>.
	 * @param scaling The scaling.
	 * @param imageCache The image cache.
	 * @return The produced image.
	 */
	protected CezanneProducedImage createProducedImage(P parameters, CezanneContext<?> context, CezanneProducedImage sourceImage, CezanneScaling scaling, CezanneImageCache imageCache) {
		// The run parameters become the produced image's source (getSource). filterImage and
		// populateCacheKey cast them back.
		return new DefaultProducedImage(this, parameters, context, sourceImage, scaling, imageCache);
	}

	/**
	 * Produces the scaled image of a produced image, looking it up in the image cache first when asked to and
	 * storing it there.
	 *
	 * @param producedImage The produced image.
	 * @param type The image type wanted, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @param checkCache Whether the image cache is used.
	 * @param scaleMargins The scale margins, may be <code>null</code>.
	 * @return The scaled image, or <code>null</code>.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	protected ScaledImage produceScaledImage(CezanneProducedImage producedImage, ImageType type, GraphicsConfiguration configuration, boolean checkCache, Insets scaleMargins) throws ImageContentsLostException {
		// Without checkCache the image cache is neither read nor written.
		CezanneImageCache cache = checkCache ? producedImage.getCache() : null;
		CezanneCacheKey key = cache == null ? null : producedImage.getCacheKey();
		if (key != null) {
			// A hit skips the whole pixel pass, including the debugger update in getScaledImage.
			ScaledImage cached = cache.lookupScaledImage(key, type, configuration);
			if (cached != null) {
				return cached;
			}
		}
		ScaledImage result = getScaledImage(producedImage, type, configuration, checkCache, scaleMargins);
		if (key != null && result != null) {
			// Only non-null results are stored, so a null result is computed again next time.
			cache.storeScaledImage(0, key, result);
		}
		return result;
	}

	/**
	 * Returns the scaled image of a produced image.
	 *
	 * @param producedImage The produced image.
	 * @param imageType The image type wanted, may be <code>null</code>.
	 * @param graphicsConfiguration The graphics configuration, may be <code>null</code>.
	 * @param exact Whether source images are taken from the cache.
	 * @param cutoffs The scale margins, may be <code>null</code>.
	 * @return The scaled image, or <code>null</code>.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	protected ScaledImage getScaledImage(CezanneProducedImage producedImage, ImageType imageType, GraphicsConfiguration graphicsConfiguration, boolean exact, Insets cutoffs) throws ImageContentsLostException {
		ScaledImage result = createScaledImage(producedImage, imageType, graphicsConfiguration, exact, cutoffs);
		if (debugImage != null) {
			debugImage.updateScaledImage(result);
		}
		return result;
	}

	/**
	 * Creates the scaled image of a produced image: the source image's pixels pass
	 * {@link #filterImage(CezanneProducedImage, int[], int[], int, int)}.
	 *
	 * @param producedImage The produced image.
	 * @param imageType The image type wanted, may be <code>null</code>.
	 * @param configuration The graphics configuration, may be <code>null</code>.
	 * @param exact Whether source images are taken from the cache.
	 * @param scaleMargins The scale margins, may be <code>null</code>.
	 * @return The scaled image, or <code>null</code> if there is no source image.
	 * @throws ImageContentsLostException If the contents of an image were lost.
	 */
	protected ScaledImage createScaledImage(CezanneProducedImage producedImage, ImageType imageType, GraphicsConfiguration configuration, boolean exact, Insets scaleMargins) throws ImageContentsLostException {
		// Produced images that wrap a plain scaled image have no source image, and give null here.
		CezanneProducedImage sourceImage = producedImage.getSourceImage();
		if (sourceImage == null) {
			return null;
		}
		// The source is always requested as INT_ARGB, whatever type is wanted. The requested type
		// is applied only to the result.
		ScaledImage source = sourceImage.getScaledImage(ImageType.BUFFERED_INT_ARGB, null, exact, scaleMargins);
		// Disabled filters, and filters with a thread count of 0, return the source's scaled image
		// itself. No copy is made and the debugger is not told.
		if (source == null || source.getImage() == null || !enabled || getThreadCount() == 0) {
			return source;
		}
		CezanneImageUtil imageUtil = producedImage.getImageUtil();
		Image image = source.getImage();
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// getWidth(null) gives -1 while the size is unknown, and BufferedImage refuses a size of
		// 0. Both cases return the source.
		if (width <= 0 || height <= 0) {
			return source;
		}
		int[] sourcePixels = imageUtil.getArgbPixels(image);
		BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Pixels are row-major, matching setRGB below with offset 0 and scansize width.
		int[] targetPixels = new int[width * height];
		if (debugImage != null) {
			debugImage.updateImage(producedImage);
		}
		filterImage(producedImage, sourcePixels, targetPixels, width, height);
		target.setRGB(0, 0, width, height, targetPixels, 0, width);
		// The image is converted only when a type other than INT_ARGB is asked for. The scale is
		// taken from the source, since the pixel pass keeps the size.
		Image result = imageType == null || imageType == ImageType.BUFFERED_INT_ARGB ? target : imageUtil.getImage(target, imageType, configuration);
		return new ScaledImage(result, source.getScale());
	}

	/**
	 * Filters the pixels of an image, each through {@link #filter(int, FilterRunParameters, int)}.
	 *
	 * @param image The produced image; its source is the run parameters.
	 * @param sourcePixels The ARGB pixels of the source.
	 * @param targetPixels The ARGB pixels written.
	 * @param width The width of the image.
	 * @param height The height of the image.
	 */
	protected void filterImage(CezanneProducedImage image, int[] sourcePixels, int[] targetPixels, int width, int height) {
		// The cast holds because createProducedImage stores the run parameters as the source.
		FilterRunParameters runParameters = (FilterRunParameters)image.getSource();
		for (int i = 0, n = width * height; i < n; i++) {
			// The index i is the pixelNr, so a filter can derive its position: with width 10, i =
			// 23 is x 3, y 2.
			targetPixels[i] = filterPixel(sourcePixels[i], runParameters, i);
		}
	}

	/**
	 * Filters one pixel with run parameters of this filter's type; the worker threads call this.
	 *
	 * @param argb The ARGB value.
	 * @param runParameters The run parameters, of type <code>P</code>.
	 * @param pixelNr The pixel index.
	 * @return The filtered ARGB value.
	 */
	@SuppressWarnings("unchecked")
	protected int filterPixel(int argb, FilterRunParameters runParameters, int pixelNr) {
		// The cast is unchecked. Parameters of another type fail only when the subclass's filter
		// method is reached.
		return filter(argb, (P)runParameters, pixelNr);
	}

	/**
	 * Clamps a colour channel value into the range 0..255.
	 *
	 * @param value The value.
	 * @return The clamped value.
	 */
	protected static int clamp(int value) {
		// For example, 300 gives 255 and -7 gives 0.
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	// *********************************************************************
	// ** Debugging
	// *********************************************************************

	@Override
	public void setDebugging(boolean debug) {
		// Turning debugging off drops the debugger. Turning it on again creates a new one.
		if (!debug) {
			debugImage = null;
		} else if (debugImage == null) {
			debugImage = new CIFDebugger(this);
			// This runs after debugImage is set, so declareParameters can use it.
			declareParameters();
		}
	}

	/**
	 * Declares the debug images of the filter in {@link #debugImage}; called when debugging is enabled.
	 */
	public void declareParameters() {
	}

	@Override
	public CIFDebugger getDebugger() {
		return debugImage;
	}

	// *********************************************************************
	// ** Classes
	// *********************************************************************

	/**
	 * The parameters of one use of a filter. Filters that run on several threads get a replica per thread.
	 */
	@PrivateAPI
	public static class FilterRunParameters implements Cloneable {

		/**
		 * Returns the parameters for another worker thread: a copy of these.
		 *
		 * @return The replica.
		 */
		public FilterRunParameters replicateForThread() {
			try {
				// Object.clone copies fields shallowly unless a subclass overrides clone, so
				// replicas share arrays and objects. Per-thread mutable state has to be copied by
				// the subclass. CloneNotSupportedException cannot occur here, because the class is
				// Cloneable.
				return (FilterRunParameters)clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * A produced image: the result of a filter applied to a source image, or a plain scaled image.
	 */
	@PrivateAPI
	public static class DefaultProducedImage implements CezanneProducedImage {

		/**
		 * A null filter marks a produced image that only holds a ready scaled image.
		 */
		protected final CIFAbstract<?> filter;
		protected final Object parameters;
		protected final CezanneContext<?> context;
		protected CezanneProducedImage sourceImage;
		protected final CezanneScaling scaling;
		protected final CezanneImageCache cache;
		protected ScaledImage scaledImage;
		/**
		 * Built lazily once and then kept.
		 */
		protected CezanneCacheKey cacheKey;

		/**
		 * Creates the produced image of a filter.
		 *
		 * @param filter The filter.
		 * @param parameters The run parameters.
		 * @param context The context.
		 * @param sourceImage The source image, may be <code>null</code>.
		 * @param scaling The scaling.
		 * @param cache The image cache, may be <code>null</code>.
		 */
		public DefaultProducedImage(CIFAbstract<?> filter, Object parameters, CezanneContext<?> context, CezanneProducedImage sourceImage, CezanneScaling scaling, CezanneImageCache cache) {
			this.filter = filter;
			this.parameters = parameters;
			this.context = context;
			this.sourceImage = sourceImage;
			this.scaling = scaling;
			this.cache = cache;
		}

		/**
		 * Creates a produced image holding a ready scaled image.
		 *
		 * @param scaledImage The scaled image.
		 * @param context The context.
		 * @param scaling The scaling.
		 * @param cache The image cache, may be <code>null</code>.
		 */
		public DefaultProducedImage(ScaledImage scaledImage, CezanneContext<?> context, CezanneScaling scaling, CezanneImageCache cache) {
			// No filter, parameters or source image. The scaled image is returned as is.
			this(null, null, context, null, scaling, cache);
			this.scaledImage = scaledImage;
		}

		@Override
		public Object getSource() {
			return parameters;
		}

		@Override
		public CezanneContext<?> getContext() {
			return context;
		}

		@Override
		public CezanneImageCache getCache() {
			return cache;
		}

		@Override
		public CezanneImageUtil getImageUtil() {
			return CezanneImageUtil.get(context);
		}

		@Override
		public CezanneProducedImage getSourceImage() {
			return sourceImage;
		}

		@Override
		public CezanneCacheKey getCacheKey() {
			// The key is built once. A later change of the filter's cacheVersion does not change
			// the key of this produced image.
			if (cacheKey == null) {
				CezanneCacheKey key = new CezanneCacheKey();
				if (filter == null) {
					// Plain images are keyed by the scaled image object itself.
					key.addParameter(scaledImage);
				} else {
					key.addParameter(filter.getClass());
					// The source's key is nested in this one, so the same filter on different
					// sources gets different entries.
					key.addParameter(sourceImage == null ? null : sourceImage.getCacheKey());
					filter.populateCacheKey(this, key);
				}
				cacheKey = key;
			}
			return cacheKey;
		}

		@Override
		public ScaledImage getScaledImage(ImageType type, Boolean ltr, boolean cached, Insets scaleMargins) throws ImageContentsLostException {
			if (filter == null) {
				return scaledImage;
			}
			// No graphics configuration is passed, so none reaches the cache lookup.
			return filter.produceScaledImage(this, type, null, cached, scaleMargins);
		}

		@Override
		public Image getImage(ImageType type, Boolean ltr, boolean cached, Insets scaleMargins) throws ImageContentsLostException {
			ScaledImage result = getScaledImage(type, ltr, cached, scaleMargins);
			return result == null ? null : result.getImage();
		}

		@Override
		public CezanneScaling getScaling() {
			return scaling;
		}

		@Override
		public void release() {
			// Release passes down the chain of source images. The scaled image of a plain produced
			// image is not released here.
			if (sourceImage != null) {
				sourceImage.release();
			}
		}
	}
}
