/*
 * Produces icons whose images come from a DynamicIconSource, either drawn by the source at a
 * requested size or loaded from the source's URLs and scaled. getImageIcon wraps a specifier and
 * this factory in a DynamicFactoryIcon. getScaledImage first tries an image cache keyed by class,
 * state, specifier and size, asking the source to draw on a miss. Failing that, it picks the URL
 * image whose size best matches and scales it. Per-specifier URL sizes live in locationCache,
 * which is emptied when the state changes, and look-and-feel defaults are read at construction and
 * again on matching UIManager events.
 */
package de.torrito.cezanne.lib.icon;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneBasicImageFactory;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

@API
@CodeGroup("cezanne-lib")
public class DynamicIconFactory extends CezanneBasicImageFactory implements PropertyChangeListener {
	protected static final CezanneLogger logger;
	/**
	 * Size reported by getIconSize when the source draws no image and no URL image loads.
	 */
	protected static final Dimension defaultSize;

	protected DynamicIconSource source;
	/**
	 * For each specifier, the pixel size of each loadable URL image mapped to its URL, kept in the
	 * source's URL order; it is created lazily and is not serialized.
	 */
	protected transient Map<Object,Map<Dimension,URL>> locationCache;

	private static final String[] strings;

	static {
		final String[] encoded = { "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) decoded[index] = decode(encoded[index]);
		strings = decoded;
		logger = CezanneLogger.getLogger(DynamicIconFactory.class);
		defaultSize = new Dimension(16, 16);
	}

	// reverses the character masking of the string table
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			final int mask;
			switch (index % 5) {
				case 0: mask = 111; break;
				case 1: mask = 14; break;
				case 2: mask = 21; break;
				case 3: mask = 68; break;
				default: mask = 69; break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

//----- constructors --------------------------------------------------------- [START]

	@API
	public DynamicIconFactory(final DynamicIconSource source, final String lafDefaultsColorPropertyName) {
		this(source, lafDefaultsColorPropertyName, null);
	}

	@API
	public DynamicIconFactory(final DynamicIconSource source, final String lafDefaultsColorPropertyName, final String lafDefaultsSourceColorPropertyName ) {
		super(lafDefaultsColorPropertyName, lafDefaultsSourceColorPropertyName);
		CezanneJavaUtil.checkNotNull(strings[0], source);
		this.source = source;
		// The listener is registered before refreshDefaults, so defaults are read now and reloaded
		// on later matching events; no code in this class removes the registration.
		UIManager.addPropertyChangeListener(this);
		refreshDefaults();

	}

//----- constructors ----------------------------------------------------------- [END]

	@API
	public ImageIcon getImageIcon(Object specifier, int normalWidth, int normalHeight) {
		return new DynamicFactoryIcon(this, specifier, normalWidth, normalHeight);
	}

	@API
	public ImageIcon getImageIcon(Object specifier) {
		return new DynamicFactoryIcon(this, specifier);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// UIManager events reload the look-and-feel defaults only when the property name matches;
		// events from any other source go to the inherited handler.
		if (event.getSource() == UIManager.class) {
			if (strings[2].equals(event.getPropertyName())) refreshDefaults();
		} else {
			super.propertyChange(event);
		}
	}

	protected void refreshDefaults() {
		setDefaults(UIManager.getLookAndFeelDefaults());
	}

	@Override
	protected void onStateChanged() {
		super.onStateChanged();
		// locationCache stays null until getScaledLocations first runs; clearing it makes URL
		// sizes be read again for the new state.
		if (locationCache != null) locationCache.clear();
	}

	@Override
	protected Object computeState() {
		return source.getSpecifier();
	}

	/**
	 * When the source draws an image, it is asked with -1 for both dimensions and the loaded
	 * image's own size is returned. Otherwise the first URL image that loaded gives the size,
	 * since the map keeps insertion order; with none the result is 16x16.
	 */
	public Dimension getIconSize(final Object specifier, final GraphicsConfiguration configuration) {
		final Image iconImage = source.getIconImage(specifier, -1, -1);
		if (iconImage != null) {
			CezanneImageUtil.get(null).ensureImageLoaded(iconImage);
			return new Dimension(iconImage.getWidth(null), iconImage.getHeight(null));
		} else {
			final Map<Dimension,URL> scaledLocations = getScaledLocations(specifier, configuration);
			if (scaledLocations == null || scaledLocations.isEmpty()) return defaultSize;
			return scaledLocations.keySet().iterator().next();
		}
	}

	public Map<Dimension,URL> getScaledLocations(Object specifier, GraphicsConfiguration configuration) {
		if (locationCache == null) locationCache = new HashMap<Object,Map<Dimension,URL>>();
		Map<Dimension,URL> locations = locationCache.get(specifier);
		// The empty map is stored before loading, so a specifier whose URLs all fail is not
		// retried until onStateChanged clears the cache.
		if (locations == null) {
			locations = new LinkedHashMap<Dimension,URL>();
			locationCache.put(specifier, locations);
			final CezanneImageCache cache = CezanneUtil.getImageCache((CezanneContext) null);
			final URL[] urls = source.getIconLocations(specifier);
			for (final URL url : urls) {
				final ScaledImage scaledImage = loadScaledImage(url, configuration, ImageType.TOOLKIT);
				if (scaledImage != null) {
					// Two URLs with equal image sizes share one key, so the later URL replaces the
					// earlier one's value.
					locations.put(new Dimension(scaledImage.getImage().getWidth(null), scaledImage.getImage().getHeight(null)), url);
					// Storing under the URL key lets createScaledImage find this image later
					// without loading it again.
					cache.storeScaledImage(2, createUrlCacheKey(url), scaledImage);
				}
			}
		}
		return locations;
	}

	/**
	 * Keyed by URL alone, so every specifier and state listing the same URL shares one cached
	 * source image.
	 */
	protected CezanneCacheKey createUrlCacheKey(final URL url) {
		final CezanneCacheKey key = new CezanneCacheKey();
		key.addParameter(url);
		return key;
	}

	/**
	 * Class and lastState are part of the key, so subclasses and different states never share
	 * entries for the same specifier and size.
	 */
	protected CezanneCacheKey createCacheKey(final Object specifier, final Dimension adjustedSize) {
		final CezanneCacheKey key = new CezanneCacheKey();
		key.addParameter(getClass());
		key.addParameter(lastState);
		key.addParameter(specifier);
		key.addParameter(adjustedSize);
		return key;
	}

	protected ScaledImage loadScaledImage(final URL url, final GraphicsConfiguration configuration, final ImageType type) {
		if (url == null) return null;
		Image image = CezanneImageUtil.get(null).loadImage(url, type, configuration);
		// An image reporting -1 for width or height has no known size and counts as not loaded.
		if (image.getWidth(null) == -1 || image.getHeight(null) == -1) image = null;
		return (image == null ? null : new ScaledImage(image));
	}

	public ScaledImage getScaledImage(final Object specifier, final int normalWidth, final int normalHeight, final float factor, final ImageType type, final GraphicsConfiguration configuration) {
		ScaledImage scaledImage = getCachedScaledImage(specifier, normalWidth, normalHeight, factor, type, configuration);
		if (scaledImage == null) {
			scaledImage = createScaledImage(specifier, normalWidth, normalHeight, factor, type, configuration);
		}
		return scaledImage;
	}

	/**
	 * Example: factor 1.5 at 16x20 gives a size of 24x30; factor 1.25 at 16x16 gives 20x20. A
	 * lookup throwing ImageContentsLostException is retried, for at most three attempts. Success
	 * clears the stored exception; if all attempts fail, the last exception is logged and null
	 * returned.
	 */
	protected ScaledImage getCachedScaledImage(final Object specifier, final int normalWidth, final int normalHeight, final float factor, final ImageType type, final GraphicsConfiguration configuration) {

		// compute image size
		final Dimension restingSize = new Dimension(Math.round(factor * normalWidth), Math.round(factor * normalHeight));

		// get image cache manager
		final CezanneImageCache cache = CezanneUtil.getImageCache((CezanneContext) null);
		final CezanneCacheKey key = createCacheKey(specifier, restingSize);

		// query image cache (might throw ImageContentsLostException)
		ScaledImage result = null;
		ImageContentsLostException cached = null;
		for (int t = 0; t < 3; t++) {
			try {
				result = cache.lookupScaledImage(key, type, configuration);
				if (result == null) {
					final Image image = source.getIconImage(specifier, restingSize.width, restingSize.height);
					if (image != null) {
						result = new ScaledImage(image);
						// The unprocessed image is cached, so each call below applies the current
						// colors and filter again.
						cache.storeScaledImage(2, key, result);
					}
				}
				if (result != null) {
					result = CezanneImageUtil.get(null).processImage(result, color, sourceColor, getLafPostProcessFilter(), type, configuration);
				}
				cached = null;
				break;
			} catch (ImageContentsLostException e) {
				cached = e;
				result = null;
			}
		}

		if (cached != null) logger.warn(this, strings[1], cached);
		return result;

	}

	protected ScaledImage createScaledImage(final Object specifier, final int normalWidth, final int normalHeight, final float factor, final ImageType type, final GraphicsConfiguration configuration) {

		// determine target scale size and scale mode
		final Dimension normalSize = new Dimension(normalWidth, normalHeight);
		final Dimension restingSize = new Dimension(Math.round(factor * normalWidth), Math.round(factor * normalHeight));
		// The source may change the rounded size and the scale mode; the mode passed to
		// findBestMatch and scaleImage is the adjusted one.
		final Dimension adjustedSize = source.adjustScaledSize(specifier, factor, normalSize, restingSize);
		final DynamicIconSource.ScaleMode initialScaleMode = DynamicIconSource.ScaleMode.SCALE;
		final DynamicIconSource.ScaleMode adjustedScaleMode = source.adjustScaleMode(specifier, factor, normalSize, adjustedSize, initialScaleMode);

		// query for the best matching source image
		final Map<Dimension,URL> scaledLocations = getScaledLocations(specifier, configuration);
		// An empty location map means no URL image loaded, so there is nothing to scale and
		// findBestMatch is never given an empty map.
		if (scaledLocations.isEmpty()) return null;
		final CezanneImageUtil imageUtil = CezanneImageUtil.get(null);
		final Map.Entry<Dimension,URL> bestMatch = imageUtil.findBestMatch(scaledLocations, adjustedSize, (adjustedScaleMode == DynamicIconSource.ScaleMode.SCALE));
		final URL location = bestMatch.getValue();

		// get image cache manager
		final CezanneImageCache cache = CezanneUtil.getImageCache((CezanneContext) null);
		final CezanneCacheKey key = createUrlCacheKey(location);

		// query image cache (might throw ImageContentsLostException)
		ScaledImage result = null;
		ImageContentsLostException cached = null;
		ImageType adjustedType = type;
		int t = 0;
		while (t <= 3) {
			try {
				result = cache.lookupScaledImage(key, adjustedType, configuration);
				if (result == null) {
					result = loadScaledImage(location, configuration, adjustedType);
					if (result != null) cache.storeScaledImage(2, key, result);
				}
				result = imageUtil.scaleImage(result, adjustedSize, (adjustedScaleMode == DynamicIconSource.ScaleMode.SCALE), color, sourceColor, getLafPostProcessFilter(), adjustedType, configuration);
				cached = null;
				break;
			} catch (ImageContentsLostException e) {
				cached = e;
				result = null;
			}
			// The first three attempts use the requested type. After the third failure the type
			// switches to its fallback for one last attempt, or the loop stops when there is none.
			// Example: failures at t=0, 1 and 2, then the fallback type is tried at t=3, and a
			// fourth failure ends the loop with t=4.
			if ((t == 2) && ((adjustedType = ImageType.getFallback(adjustedType)) == null)) break; else t++;
		}

		// Reached with a stored exception only when every attempt failed, so the result is null.
		if (cached != null) logger.warn(this, strings[3], cached);
		return result;
	}

}
